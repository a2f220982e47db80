/*
 * Describes one feature tile of the mine page: its name and count, icon picture, the icon's rule
 * and type, a tag picture and the link to follow. None of the fields has a setter.
 */
package com.lornelia.cloud.bean;

/**
 * One entry of a mine-page feature module.
 */
public class MineFeatureBean {

    private String feat_name;
    /**
     * Kept as text like every field here, so a caller needing a number must parse it and handle
     * null or non-digit values.
     */
    private String feat_num;
    private String icon_image;
    private String icon_rule;
    private String icon_type;
    private String icon_tag_image;
    private String jump_link;

    public String getFeat_name() {
        return feat_name;
    }

    public String getFeat_num() {
        return feat_num;
    }

    public String getIcon_image() {
        return icon_image;
    }

    public String getIcon_rule() {
        return icon_rule;
    }

    public String getIcon_type() {
        return icon_type;
    }

    public String getIcon_tag_image() {
        return icon_tag_image;
    }

    public String getJump_link() {
        return jump_link;
    }
}
