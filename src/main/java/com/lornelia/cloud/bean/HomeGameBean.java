package com.lornelia.cloud.bean;

import com.lornelia.dlbaselib.adapter.entity.SettingMenuListener;

/**
 * HomeGameBean: one game card of the home modules and game lists. itemType picks its row layout in
 * the multi-type module adapters.
 */
public class HomeGameBean implements SettingMenuListener {
    private int itemType;
    private String product_info_name;
    private String product_info_icon;
    private String lib_depict;
    private String product_name;
    private String desc;
    private String product_main_image;
    private String product_focus_map;

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getProduct_info_name() {
        return product_info_name;
    }

    public String getProduct_info_icon() {
        return product_info_icon;
    }

    public String getLib_depict() {
        return lib_depict;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getDesc() {
        return desc;
    }

    public String getProduct_main_image() {
        return product_main_image;
    }

    public String getProduct_focus_map() {
        return product_focus_map;
    }
}
