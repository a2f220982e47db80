package com.lornelia.cloud.util;

import com.lornelia.gamestream.core.bean.LoadingBean;

/**
 * The loading screen of each game (tips, pictures, animation, video), saved when the game's
 * service info is shown and read when its stream starts. Kept per product code.
 */
public final class LoadingHelper {
    private static final String KEY_PREFIX = "key_loading_bean_";

    private LoadingHelper() {
    }

    /** Kept as JSON: the bean is a plain data class, not Serializable. */
    public static void saveLoadingBean(String productCode, LoadingBean bean) {
        AppPrefs.putPrefApp(KEY_PREFIX + productCode, JsonUtil.toJson(bean));
    }

    /** null when nothing was saved for this product. */
    public static LoadingBean getLoadingBean(String productCode) {
        return JsonUtil.fromJson(AppPrefs.getPref(KEY_PREFIX + productCode, ""), LoadingBean.class);
    }
}
