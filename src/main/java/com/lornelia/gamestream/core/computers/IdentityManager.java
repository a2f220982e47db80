package com.lornelia.gamestream.core.computers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;

import java.util.UUID;

/**
 * 客户端标识: a random id made once per install and kept in shared preferences (the unique id
 * sent to the stream server and login), plus the device id.
 */
public class IdentityManager {
    private static final String PREF_NAME = "dl_identity";
    private static final String KEY_UNIQUE_ID = "unique_id";
    private static String uniqueId;

    public static synchronized void init(Context context) {
        if (uniqueId != null) {
            return;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_UNIQUE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        uniqueId = id;
    }

    /** The install's id; made on first use from the application context when init was not called. */
    public static synchronized String getUniqueId() {
        if (uniqueId == null && AppInfo.getContext() != null) {
            init(AppInfo.getContext());
        }
        return uniqueId == null ? "" : uniqueId;
    }

    /** Android id of the device, or the install's id where there is none. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? getUniqueId() : androidId;
    }
}
