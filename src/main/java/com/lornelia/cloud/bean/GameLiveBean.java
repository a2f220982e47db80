package com.lornelia.cloud.bean;

/**
 * The live figures of a game.
 */
public class GameLiveBean {

    private String gameRoomNum;
    private String gameUserNum;

    public String getGameRoomNum() {
        return gameRoomNum;
    }

    public String getGameUserNum() {
        return gameUserNum;
    }
}
