/*
 * Holds the user's profile: account name, nickname, name, phone, VIP grade, preSell, ext, growth
 * value and points. All but preSell are strings, even the grade and the counts, and no field has a
 * setter.
 */
package com.lornelia.cloud.bean;

/**
 * The user's profile as the login service returns it.
 */
public class UserInfo {

    private String uname;
    private String nickname;
    private String name;
    private String phone;
    private String vipGrade;
    /**
     * The only int field, so when never set it reads as 0 rather than null.
     */
    private int preSell;
    private String ext;
    private String growUpValue;
    private String points;

    public String getUname() {
        return uname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getVipGrade() {
        return vipGrade;
    }

    public int getPreSell() {
        return preSell;
    }

    public String getExt() {
        return ext;
    }

    public String getGrowUpValue() {
        return growUpValue;
    }

    public String getPoints() {
        return points;
    }
}
