package com.lornelia.cloud.bean;

/**
 * The answer of a game reservation.
 */
public class HomeOrderBean {

    private boolean ret;

    public boolean isRet() {
        return ret;
    }
}
