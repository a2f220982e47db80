package com.lornelia.cloud.bean;

/**
 * The tip shown before a connection (YunApi.getPrompt, decrypted): its title, the page it links to
 * and the user's VIP status it was chosen for.
 */
public class TipBeanData {

    private String title;
    private String url;
    private int vip_status;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getVip_status() {
        return vip_status;
    }
}
