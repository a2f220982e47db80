package com.lornelia.gamestream.core.constant;

/**
 * The signed-in user as the keyboard editor knows it: userName is the account (gid) compared with
 * a keyboard's author, realName the nickname shown as author. Both stay null until the stream
 * screen fills them in.
 */
public final class UserConstant {

    public static String userName;

    public static String realName;

    private UserConstant() {
    }
}
