package com.lornelia.cloud.bean;

/**
 * The user's remote-computer qualification: the user type the stream is started with and when the
 * qualification expires.
 */
public class QualificationInfo {

    private int type;
    private String expire_time;

    public int getType() {
        return type;
    }

    public String getExpire_time() {
        return expire_time;
    }
}
