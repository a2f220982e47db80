/*
 * Holds a payload fixed at construction plus the status, message, display text, modify time, extra
 * and code taken from a response. Readers choose between getValue, which throws on a missing
 * payload, and accessors that return null, while isFailed judges the code alone.
 */
package com.lornelia.cloud.net.response;

import androidx.annotation.Nullable;

import com.lornelia.cloud.api.error.HandleException;

public class ResponseResult<M> {

    private final M value;

    private int status;
    private String msg;
    private String show;
    private String lastModifyTime;
    private Object extra;
    private int code;

    /**
     * Throws HandleException instead of returning null, so a caller that needs a payload fails at
     * this point.
     */
    public M getValue() {
        if (value == null) {
            throw new HandleException("No value present", "12");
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

    /**
     * The same as getValueOrNull(): callers read it as data (and includeNull).
     */
    public M getData() {
        return value;
    }

    public M getIncludeNull() {
        return value;
    }

    /**
     * True when the answer's code is neither 0 (portal success) nor 200 (gateway and business
     * center success).
     */
    public boolean isFailed() {
        return code != 0 && code != 200;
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

    /**
     * Looks only at the payload, so a result can be empty and not failed, or failed with a
     * payload.
     */
    public boolean isEmpty() {
        return (value == null);
    }

    /**
     * Leaves code at 0, so isFailed() is false for this form and for the one-argument form.
     */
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
