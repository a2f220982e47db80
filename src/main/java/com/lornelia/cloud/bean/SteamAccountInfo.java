package com.lornelia.cloud.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The bound Steam account (kept in prefs by AppPrefs.putObject, hence Serializable).
 */
public class SteamAccountInfo implements Serializable {

    private String avatar;
    private String realname;
    private String gamename;

    public String getAvatar() {
        return avatar;
    }

    public String getRealname() {
        return realname;
    }

    public String getGamename() {
        return gamename;
    }

    /** No account: the server sent none of its fields. */
    public boolean isNull() {
        return TextUtils.isEmpty(avatar) && TextUtils.isEmpty(realname) && TextUtils.isEmpty(gamename);
    }
}
