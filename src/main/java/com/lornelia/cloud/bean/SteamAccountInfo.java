package com.lornelia.cloud.bean;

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
}
