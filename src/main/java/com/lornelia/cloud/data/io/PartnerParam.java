/*
 * Holds the partner parameters of one request in private fields, reached only through the setters
 * below since no getters are shown. A field whose setter is never called keeps its default: null
 * for the Strings, false for ismember and 0 for cloudbean.
 */
package com.lornelia.cloud.data.io;

/**
 * The partner (channel) parameters of a request: app key, partner and channel codes, and the
 * user's name, membership and app version, as PartnerHelper fills them from PartnerData.
 */
public class PartnerParam {
    private String appkey;
    private String partner_code;
    private String channel_code;
    private String uname;
    private String app_alter;
    private String app_platform;
    private String membershiplevel;
    private String app_version;
    /**
     * A primitive, so an unset flag reads as false, never null; membershiplevel keeps the level as
     * text beside it.
     */
    private boolean ismember;
    private String register_channel;
    /**
     * A primitive count that stays 0 until setCloudbean is called.
     */
    private int cloudbean;
    private String phonenumber;
    /**
     * Kept as text, like app_version, so a numeric code must be turned into a String before
     * setVersion_code.
     */
    private String version_code;

    /**
     * Each setter stores its argument exactly as given, with no check; a null String stays null.
     */
    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setPartner_code(String partner_code) {
        this.partner_code = partner_code;
    }

    public void setChannel_code(String channel_code) {
        this.channel_code = channel_code;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setApp_alter(String app_alter) {
        this.app_alter = app_alter;
    }

    public void setApp_platform(String app_platform) {
        this.app_platform = app_platform;
    }

    public void setMembershiplevel(String membershiplevel) {
        this.membershiplevel = membershiplevel;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setIsmember(boolean ismember) {
        this.ismember = ismember;
    }

    public void setRegister_channel(String register_channel) {
        this.register_channel = register_channel;
    }

    public void setCloudbean(int cloudbean) {
        this.cloudbean = cloudbean;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }
}
