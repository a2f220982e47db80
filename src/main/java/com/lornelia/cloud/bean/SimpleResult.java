package com.lornelia.cloud.bean;

/**
 * An answer that carries only its outcome: the status code, the success flag and the message.
 */
public class SimpleResult {

    private int status;
    private boolean success;
    private String msg;

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
