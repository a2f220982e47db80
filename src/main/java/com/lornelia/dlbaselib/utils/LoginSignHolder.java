package com.lornelia.dlbaselib.utils;

/**
 * Keeps the partner login signature of the session (sent as loginSign to the recharge pages).
 */
public class LoginSignHolder {
    private static volatile String sign = "";

    public static void save(String loginSign) {
        sign = loginSign == null ? "" : loginSign;
    }
}
