package com.lornelia.cloud.bean;

import java.util.List;

/**
 * One page of the user's expansion items.
 */
public class ExpandMyGoodBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One owned expansion item: name, icon, type and when it was bought.
     */
    public static class ListBean {

        private int goods_id;
        private String goods_name;
        private String goods_icon;
        private int type;
        private String created_at;

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_icon() {
            return goods_icon;
        }

        public int getType() {
            return type;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
