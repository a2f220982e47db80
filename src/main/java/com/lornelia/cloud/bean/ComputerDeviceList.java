/*
 * Wraps the device list; getList returns null when no list was filled in.
 */
package com.lornelia.cloud.bean;

import java.util.List;

/**
 * The user's computers.
 */
public class ComputerDeviceList {

    private List<ComputerDeviceBean> list;

    public List<ComputerDeviceBean> getList() {
        return list;
    }
}
