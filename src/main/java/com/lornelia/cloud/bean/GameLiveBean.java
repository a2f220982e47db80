package com.lornelia.cloud.bean;

import java.util.Map;

/**
 * The live figures of the games, keyed by product code: how many rooms stream each game
 * (gameRoomNum) and how many followed users play it (gameUserNum), as numbers in text.
 */
public class GameLiveBean {

    private Map<String, String> gameRoomNum;
    private Map<String, String> gameUserNum;

    public Map<String, String> getGameRoomNum() {
        return gameRoomNum;
    }

    public Map<String, String> getGameUserNum() {
        return gameUserNum;
    }
}
