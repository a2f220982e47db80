package com.lornelia.cloud.bean;

import java.util.List;

/**
 * The expansion items a product can start with.
 */
public class ExpandStartListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One startable expansion item: id, name, type, whether it is on (is_open) and available (goods_status).
     */
    public static class ListBean {

        private int goods_id;
        private String goods_name;
        private int type;
        private int is_open;
        private int goods_status;

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public int getType() {
            return type;
        }

        public int getIs_open() {
            return is_open;
        }

        public int getGoods_status() {
            return goods_status;
        }
    }
}
