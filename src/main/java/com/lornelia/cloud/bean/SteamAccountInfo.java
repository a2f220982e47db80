package com.lornelia.cloud.bean;

import android.text.TextUtils;

/**
 * The bound Steam account.
 */
public class SteamAccountInfo {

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
