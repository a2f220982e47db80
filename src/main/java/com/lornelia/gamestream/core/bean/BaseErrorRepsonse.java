package com.lornelia.gamestream.core.bean;

/** The JSON error body of a failed business-center call (the spelling is the original one). */
public class BaseErrorRepsonse implements INoProguard {

    private int status;

    private boolean success;

    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
