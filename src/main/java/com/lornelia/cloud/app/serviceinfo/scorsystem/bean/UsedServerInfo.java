package com.lornelia.cloud.app.serviceinfo.scorsystem.bean;

/**
 * The last use of a product's server: the product, machine room, server address, start time,
 * duration in seconds, number of connections and the coins spent.
 */
public class UsedServerInfo {

    private String subject;
    private String idc_title;
    private String innerip;
    private String start_time;
    private long total_time;
    private String connect_count;
    private String money;

    public String getSubject() {
        return subject;
    }

    public String getIdc_title() {
        return idc_title;
    }

    public String getInnerip() {
        return innerip;
    }

    public String getStart_time() {
        return start_time;
    }

    public long getTotal_time() {
        return total_time;
    }

    public String getConnect_count() {
        return connect_count;
    }

    public String getMoney() {
        return money;
    }
}
