/*
 * Carries what a login returns; uname and token have setters, so a caller may replace them after
 * the answer arrives, while push_tag stays as received.
 */
package com.lornelia.cloud.bean;

/**
 * The login answer: user name, token and push tag.
 */
public class LoginBean {

    private String uname;
    private String token;
    private String push_tag;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPush_tag() {
        return push_tag;
    }
}
