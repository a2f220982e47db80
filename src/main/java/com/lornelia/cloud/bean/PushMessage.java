package com.lornelia.cloud.bean;

/**
 * A push message kept in the local cache, with its open state.
 */
public class PushMessage {

    private int mId;
    private String strOpenState;

    public int getmId() {
        return mId;
    }

    public String getStrOpenState() {
        return strOpenState;
    }

    public void setStrOpenState(String strOpenState) {
        this.strOpenState = strOpenState;
    }
}
