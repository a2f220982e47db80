package com.lornelia.cloud.bean;

import java.util.List;

/**
 * One page of expansion goods of the mall.
 */
public class ExpandGoodsBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One expansion item: name, icon, the game it belongs to, its heat and type.
     */
    public static class ListBean {

        private int goods_id;
        private String goods_name;
        private String goods_icon;
        private String game_name;
        private int total_heat;
        private int type;

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_icon() {
            return goods_icon;
        }

        public String getGame_name() {
            return game_name;
        }

        public int getTotal_heat() {
            return total_heat;
        }

        public int getType() {
            return type;
        }
    }
}
