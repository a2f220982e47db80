package com.lornelia.cloud.bean;

/**
 * The user's settings on the zk service: speed_mode 1 means the machine room is chosen by hand,
 * anything else automatically.
 */
public class UserSettingData {

    private int speed_mode;

    public int getSpeed_mode() {
        return speed_mode;
    }
}
