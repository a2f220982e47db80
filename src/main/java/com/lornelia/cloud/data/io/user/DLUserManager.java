package com.lornelia.cloud.data.io.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.util.GsonHelper;

/**
 * Holds the signed-in user (DLUserInfo) and keeps it in the app's preferences, so the session
 * survives a restart. Logging out saves a user with empty fields.
 */
public class DLUserManager {

    private static final String PREFS_NAME = "dl_user";
    private static final String KEY_USER_INFO = "dl_user_info";

    private DLUserInfo userInfo;

    private DLUserManager() {
    }

    public static DLUserManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Never null: before any login this is a user with empty fields.
     */
    public synchronized DLUserInfo getUserInfo() {
        if (userInfo == null) {
            SharedPreferences prefs = prefs();
            String json = prefs == null ? null : prefs.getString(KEY_USER_INFO, null);
            userInfo = TextUtils.isEmpty(json) ? null : GsonHelper.getGson().fromJson(json, DLUserInfo.class);
            if (userInfo == null) {
                userInfo = new DLUserInfo();
            }
        }
        return userInfo;
    }

    public synchronized void saveUserInfo(DLUserInfo info) {
        userInfo = info == null ? new DLUserInfo() : info;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_USER_INFO, GsonHelper.getGson().toJson(userInfo)).apply();
        }
    }

    /**
     * The token the servers know this session by: the websocket token, which every login sets
     * (a visitor login sets only this one).
     */
    public String getUserToken() {
        String token = getUserInfo().getWssToken();
        return token == null ? "" : token;
    }

    /**
     * Replaces the session token after the gateway refreshed it.
     */
    public synchronized void refreshToken(String token) {
        DLUserInfo info = getUserInfo();
        info.setToken(token);
        info.setWssToken(token);
        saveUserInfo(info);
    }

    private static SharedPreferences prefs() {
        Context context = AppInfo.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static final class Holder {
        private static final DLUserManager INSTANCE = new DLUserManager();
    }
}
