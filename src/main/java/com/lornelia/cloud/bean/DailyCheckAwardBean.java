/*
 * Read-only reward: one icon plus a list of reward strings, which is null when not filled in.
 */
package com.lornelia.cloud.bean;

import java.util.List;

/**
 * The reward of a daily check-in.
 */
public class DailyCheckAwardBean {

    private String reward_icon;
    private List<String> reward_list;

    public String getReward_icon() {
        return reward_icon;
    }

    public List<String> getReward_list() {
        return reward_list;
    }
}
