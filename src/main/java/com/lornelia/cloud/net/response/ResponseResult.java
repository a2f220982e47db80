package com.lornelia.cloud.net.response;

import androidx.annotation.Nullable;

import com.lornelia.cloud.client.exception.ApiException;

public class ResponseResult<M> {

    private final M value;

    private int status;
    private String msg;
    private String show;
    private String lastModifyTime;
    private Object extra;
    private int code;

    public M getValue() {
        if (value == null) {
            throw new ApiException("No value present", "12");
        }
        return value;
    }

    public int getCode() {
        return code;
    }

    public Object getExtra() {
        return extra;
    }

    public M getValueOrNull() {
        return value;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public String getMsg() {
        return msg;
    }

    public String getShow() {
        return show;
    }

    public int getStatus() {
        return status;
    }

    public boolean isEmpty() {
        return (value == null);
    }

    public ResponseResult() {
        this.value = null;
    }

    public ResponseResult(@Nullable M value) {
        this.value = value;
    }

    public ResponseResult(@Nullable M value, int status, String msg, String show, String lastModifyTime, Object extra, int code) {
        this.value = value;
        this.status = status;
        this.msg = msg;
        this.show = show;
        this.lastModifyTime = lastModifyTime;
        this.extra = extra;
        this.code = code;
    }
}
