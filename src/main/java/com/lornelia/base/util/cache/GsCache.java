package com.lornelia.base.util.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.gamestream.core.bean.QualityDelayTime;

import java.util.List;

/**
 * Per-product cache of the stream module: the quality-gear times recorded for a product (JSON in
 * the "dl_gs_cache_quality" preferences, key "quality_delay_times_" + product code).
 */
public class GsCache {
    private static final String PREF_NAME = "dl_gs_cache_quality";
    private static final String KEY_QUALITY_DELAY_TIMES = "quality_delay_times_";

    /** The recorded gear times of the product, or null when none are recorded. */
    public static List<QualityDelayTime> getQualityDelayTimes(String productCode) {
        Context context = AppInfo.getContext();
        if (context == null || TextUtils.isEmpty(productCode)) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = sp.getString(KEY_QUALITY_DELAY_TIMES + productCode, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonHelper.getGson().fromJson(json, new TypeToken<List<QualityDelayTime>>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
