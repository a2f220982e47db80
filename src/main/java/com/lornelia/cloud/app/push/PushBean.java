package com.lornelia.cloud.app.push;

/**
 * This device's registration with the push service (kept in AppCache): the registration id and
 * the push channel of the device, sent to the server when a user signs in.
 */
public class PushBean {
    private String pushId;
    private String device;

    public String getPushId() {
        return pushId;
    }

    public String getDevice() {
        return device;
    }
}
