package com.lornelia.cloud.bean;

/**
 * DataBeanMsg: a push of the app's websocket, {"type": ..., "data": ...}.
 */
public class DataBeanMsg<T> {
    private String type;
    private T data;

    public String getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    /** The new-user coupon push. */
    public static class NewUserCoupon {
    }
}
