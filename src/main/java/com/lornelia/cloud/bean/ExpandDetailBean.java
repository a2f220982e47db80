package com.lornelia.cloud.bean;

/**
 * The detail of one expansion item (list holds the item itself).
 */
public class ExpandDetailBean {

    private ListBean list;

    public ListBean getList() {
        return list;
    }

    /**
     * The item: id, name, type, background, price and coin type, heat, whether the user owns it, and its game.
     */
    public static class ListBean {

        private int goods_id;
        private String goods_name;
        private int type;
        private String goods_bg_img;
        private int price;
        private int coin_type;
        private int total_heat;
        private int is_own;
        private String game_name;
        private String product_code;

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public int getType() {
            return type;
        }

        public String getGoods_bg_img() {
            return goods_bg_img;
        }

        public int getPrice() {
            return price;
        }

        public int getCoin_type() {
            return coin_type;
        }

        public int getTotal_heat() {
            return total_heat;
        }

        public int getIs_own() {
            return is_own;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getProduct_code() {
            return product_code;
        }
    }
}
