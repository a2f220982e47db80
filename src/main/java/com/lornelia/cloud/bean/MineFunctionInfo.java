/*
 * Describes one function entry of the mine page with a main and second name, an icon picture and a
 * tag picture. Unlike MineFeatureBean, icon_rule and icon_type are ints here, so a value never set
 * reads as 0.
 */
package com.lornelia.cloud.bean;

/**
 * One function entry of the mine page.
 */
public class MineFunctionInfo {

    private String name;
    private String second_name;
    private String icon_image;
    private String icon_tag_image;
    private int icon_rule;
    private int icon_type;

    public String getName() {
        return name;
    }

    public String getSecond_name() {
        return second_name;
    }

    public String getIcon_image() {
        return icon_image;
    }

    public String getIcon_tag_image() {
        return icon_tag_image;
    }

    public int getIcon_rule() {
        return icon_rule;
    }

    public int getIcon_type() {
        return icon_type;
    }
}
