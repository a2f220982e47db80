package com.lornelia.cloud.bean;

/**
 * The detail answer of a product: its Info.
 */
public class ServiceInfoNew {

    private Info info;

    public Info getInfo() {
        return info;
    }
}
