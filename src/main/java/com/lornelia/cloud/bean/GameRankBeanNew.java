package com.lornelia.cloud.bean;

import java.util.List;

/**
 * A game ranking.
 */
public class GameRankBeanNew {

    private List<GameInfo> list;

    public List<GameInfo> getList() {
        return list;
    }

    /**
     * One ranked game: icon, name and the product it opens (jump_link).
     */
    public static class GameInfo {

        private String game_icon;
        private String game_name;
        private String jump_link;

        public String getGame_icon() {
            return game_icon;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getJump_link() {
            return jump_link;
        }
    }
}
