package com.lornelia.cloud.app.accountassistant.bean;

/**
 * Whether a game can be started (gateway getGameStatus): status 1 means it is on the shelf.
 */
public class StatusBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
