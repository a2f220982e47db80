/*
 * Read-only description of one computer: its name, unique id, three status codes and its
 * addresses. There are no setters, so the values come only from however the object is filled.
 */
package com.lornelia.cloud.bean;

import java.util.List;

/**
 * One of the user's computers.
 */
public class ComputerDeviceBean {

    private String device_name;
    private String unique_id;
    private int check_status;
    private int online_status;
    private int open_status;
    private List<String> ip;

    public String getDevice_name() {
        return device_name;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public int getCheck_status() {
        return check_status;
    }

    public int getOnline_status() {
        return online_status;
    }

    public int getOpen_status() {
        return open_status;
    }

    public List<String> getIp() {
        return ip;
    }
}
