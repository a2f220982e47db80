/*
 * Generic response wrapper holding a typed data payload with a message, a modify time and an
 * integer status code, all mutable through plain accessors.
 */
package com.lornelia.cloud.net.response;

import com.google.gson.annotations.SerializedName;

public class ApiEnvelope<T> {
    /**
     * Pins the JSON key for the payload to data.
     */
    @SerializedName(value = "data")
    private T data;
    private String message;
    private String modifyTime;
    /**
     * Stays 0 until set, which equals ApiEnvironment.CODE_SUCCESS.
     */
    private int code;

    public ApiEnvelope(T data) {
        this.data = data;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }
}
