package com.lornelia.cloud.bean;

/**
 * The device registered by the remote-computer login.
 */
public class LoginDeviceInfo {

    private String device_unique_id;

    public String getDevice_unique_id() {
        return device_unique_id;
    }
}
