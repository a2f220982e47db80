package com.lornelia.cloud.bean;

/**
 * The answer of v1/service/product_info/{product_code}: the product's info.
 */
public class ServiceInfo2 {
    private ServiceInfoBean info;

    public ServiceInfoBean getInfo() {
        return info;
    }
}
