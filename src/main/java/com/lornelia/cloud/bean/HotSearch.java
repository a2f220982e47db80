package com.lornelia.cloud.bean;

/**
 * One entry of the hot-search list: the game's product code, the name shown and its icon.
 */
public class HotSearch {

    private String product_code;
    private String search_name;
    private String icon;

    public String getProduct_code() {
        return product_code;
    }

    public String getSearch_name() {
        return search_name;
    }

    public String getIcon() {
        return icon;
    }
}
