package com.lornelia.cloud.bean;

import java.util.List;

/**
 * CategoryGameBean: one page of the games of a category.
 */
public class CategoryGameBean {
    private List<ListBean> list;
    private PageBean page;

    public List<ListBean> getList() {
        return list;
    }

    public PageBean getPage() {
        return page;
    }

    /** One game of the category. */
    public static class ListBean {
        private String product_code;
        private String game_name;
        private String game_icon;

        public String getProduct_code() {
            return product_code;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_icon() {
            return game_icon;
        }
    }
}
