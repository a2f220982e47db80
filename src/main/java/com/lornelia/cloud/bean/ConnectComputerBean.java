package com.lornelia.cloud.bean;

/**
 * The answer of connecting to a remote computer: info is the session (no session key yet means
 * the other end has not answered and the request is repeated).
 */
public class ConnectComputerBean {

    private ComputerConnectBean.Des info;

    public ComputerConnectBean.Des getInfo() {
        return info;
    }
}
