package com.lornelia.cloud.bean;

/**
 * What a non-member may use on a product.
 */
public class NonMemberBeanNew {

    private boolean use_code;
    private boolean use_vip_server;

    public boolean isUse_code() {
        return use_code;
    }

    public boolean isUse_vip_server() {
        return use_vip_server;
    }
}
