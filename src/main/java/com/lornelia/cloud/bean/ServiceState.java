package com.lornelia.cloud.bean;

/**
 * The state of a product's service.
 */
public class ServiceState {

    private int status;

    public int getStatus() {
        return status;
    }
}
