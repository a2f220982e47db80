package com.lornelia.cloud.bean;

/**
 * BenefitsBean: a push of the app's websocket; its data is handed on to the listeners as it came.
 */
public class BenefitsBean {
    private Object data;

    public Object getData() {
        return data;
    }
}
