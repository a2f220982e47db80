/*
 * Wraps the list of recently played games; each ProductBean gives the game's code, name, icon, a
 * picture for the recent list and when it was last used, plus its play state, click behaviour and
 * live info. attention and liveCount are the only fields with setters, so a caller can update them
 * on a bean already in the list.
 */
package com.lornelia.cloud.bean;

import java.util.List;

/**
 * ProductCodeBeanNew: the user's recent (often played) games.
 */
public class ProductCodeBeanNew {
    private List<ProductBean> list;

    public List<ProductBean> getList() {
        return list;
    }

    /**
     * One recent game. status 3 = playing, 2 = queuing; attention 1 = followed streamer live;
     * liveCount = live rooms; click_type 3 opens the detail page instead of launching.
     */
    public static class ProductBean {
        private String product_code;
        private String game_name;
        private String game_icon;
        private String often_image;
        /**
         * The last use time is kept as a string as received; nothing here parses it or sorts by
         * it.
         */
        private String last_use_time;
        /**
         * A value never set reads as 0, which is neither of the two states named above.
         */
        private int status;
        private int attention;
        private int liveCount;
        private int click_type;

        public String getProduct_code() {
            return product_code;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_icon() {
            return game_icon;
        }

        public String getOften_image() {
            return often_image;
        }

        public String getLast_use_time() {
            return last_use_time;
        }

        public int getStatus() {
            return status;
        }

        public int getAttention() {
            return attention;
        }

        public void setAttention(int attention) {
            this.attention = attention;
        }

        public int getLiveCount() {
            return liveCount;
        }

        public void setLiveCount(int liveCount) {
            this.liveCount = liveCount;
        }

        public int getClick_type() {
            return click_type;
        }
    }
}
