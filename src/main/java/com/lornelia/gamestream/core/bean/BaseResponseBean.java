package com.lornelia.gamestream.core.bean;

/**
 * The envelope of the business-center (keyboard) answers: status, success flag, msg and data.
 * A raw {@code BaseResponseBean} keeps data as the parsed JSON tree (its toString() is re-parsed).
 */
public class BaseResponseBean<T> implements INoProguard {

    private int status;

    private boolean success;

    private String msg;

    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
