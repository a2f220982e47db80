/*
 * Carries partner and app identity values, such as keys, codes, a phone number, a name, a channel,
 * versions, a membership level, a cloudbean count and a member flag, through plain getters and
 * setters. The app platform is fixed: its getter and its setter both work with the constant "7"
 * rather than any value from a caller.
 */
package com.lornelia.cloud.bean;

public class PartnerData {

    /**
     * appkey and appKey are separate fields with their own accessor pairs, as are appVersion and
     * app_version; setting one does not change the other.
     */
    private String appkey;
    private String partner_code;
    private String phonenumber;
    private String uname;
    private String app_alter;
    private String channelId;
    private String appVersion;
    private String membershiplevel;
    /**
     * cloudbean is an int and ismember a boolean, so they read as 0 and false until set.
     */
    private int cloudbean;
    private String appKey;
    private String partnalId;
    private String app_version;
    private String register_channel;
    private String app_platform;
    private boolean ismember;

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getApp_alter() {
        return app_alter;
    }

    /**
     * Always returns "7"; this getter does not read the app_platform field.
     */
    public String getApp_platform() {
        return "7";
    }

    public String getApp_version() {
        return app_version;
    }


    public String getAppkey() {
        return appkey;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getCloudbean() {
        return cloudbean;
    }

    public String getMembershiplevel() {
        return membershiplevel;
    }

    public String getPartnalId() {
        return partnalId;
    }

    public String getPartner_code() {
        return partner_code;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getRegister_channel() {
        return register_channel;
    }

    public String getUname() {
        return uname;
    }

    /**
     * The boolean getter adds the is prefix to the field name, giving isIsmember.
     */
    public boolean isIsmember() {
        return ismember;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setApp_alter(String app_alter) {
        this.app_alter = app_alter;
    }

    /**
     * Writes "7" into app_platform whatever platform is passed, so the argument has no effect.
     */
    public void setApp_platform(String platform) {
        this.app_platform = "7";
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCloudbean(int cloudbean) {
        this.cloudbean = cloudbean;
    }

    public void setIsmember(boolean ismember) {
        this.ismember = ismember;
    }

    public void setMembershiplevel(String membershiplevel) {
        this.membershiplevel = membershiplevel;
    }

    public void setPartnalId(String partnalId) {
        this.partnalId = partnalId;
    }

    public void setPartner_code(String partner_code) {
        this.partner_code = partner_code;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setRegister_channel(String register_channel) {
        this.register_channel = register_channel;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
