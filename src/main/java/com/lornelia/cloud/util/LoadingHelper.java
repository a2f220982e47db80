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

    public static void saveLoadingBean(String productCode, LoadingBean bean) {
        AppPrefs.putObject(null, KEY_PREFIX + productCode, bean);
    }

    /** null when nothing was saved for this product. */
    public static LoadingBean getLoadingBean(String productCode) {
        return AppPrefs.getObject(null, KEY_PREFIX + productCode, LoadingBean.class);
    }
}
