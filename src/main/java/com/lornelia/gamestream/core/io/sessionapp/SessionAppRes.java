package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.bean.INoProguard;

/**
 * Common part of the session-app answers: code (200 is success), msg and a business status.
 */
public class SessionAppRes implements INoProguard {
    public static final int CODE_SUCCESS = 200;
    private int code;
    private String msg;
    private int status;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }
}
