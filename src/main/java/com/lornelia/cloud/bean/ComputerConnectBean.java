package com.lornelia.cloud.bean;

/**
 * The answer of a remote-computer connect request.
 */
public class ComputerConnectBean {

    private int code;
    private boolean status;

    public int getCode() {
        return code;
    }

    public boolean isStatus() {
        return status;
    }
}
