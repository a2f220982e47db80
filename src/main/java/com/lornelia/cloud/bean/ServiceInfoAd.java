package com.lornelia.cloud.bean;

/**
 * The pop-up ad of a product, cached before the stream starts.
 */
public class ServiceInfoAd {

    private String pic_url;

    public String getPic_url() {
        return pic_url;
    }
}
