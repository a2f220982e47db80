package com.lornelia.cloud.bean;

import java.util.List;

/**
 * A game category of the gateway with its games (product) and tag.
 */
public class GameCategoryBean {

    private String tag;
    private List<GameInfo> product;

    public String getTag() {
        return tag;
    }

    public List<GameInfo> getProduct() {
        return product;
    }

    /**
     * One game of the category.
     */
    public static class GameInfo {

        private String product_code;
        private String product_info_name;
        private String product_info_icon;

        public String getProduct_code() {
            return product_code;
        }

        public String getProduct_info_name() {
            return product_info_name;
        }

        public String getProduct_info_icon() {
            return product_info_icon;
        }
    }
}
