package com.lornelia.cloud.bean;

/**
 * A refreshed session token (gateway login/token_refresh).
 */
public class TokenInfo {

    private String token;

    public String getToken() {
        return token;
    }
}
