package com.lornelia.cloud.data.io.user;

/**
 * The signed-in user as the app keeps it: the user name, the password (empty for token logins), the
 * API token and the token of the websocket session.
 */
public class DLUserInfo {

    private String userName;
    private String password;
    private String token;
    private String wssToken;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getWssToken() {
        return wssToken;
    }

    public void setWssToken(String wssToken) {
        this.wssToken = wssToken;
    }
}
