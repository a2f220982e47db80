/*
 * Holds what a live-room card shows: the game name, who streams (realname, avatar), the cover and
 * logo, the playback URL and the heat value. Every field has a getter, but obs_play_loading is the
 * only one with a setter, so it is the only field a card can change on a bean it already holds.
 */
package com.lornelia.cloud.bean;

/**
 * HotLive: a recommended live room of a game. obs_play_loading 1 means its stream is being played
 * in the card.
 */
public class HotLive {
    private int id;
    private String game_name;
    private String realname;
    private String avatar;
    private String cover;
    private String logo;
    private String play_url;
    private int hotValue;
    private int obs_play_loading;

    public int getId() {
        return id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getRealname() {
        return realname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCover() {
        return cover;
    }

    public String getLogo() {
        return logo;
    }

    public String getPlay_url() {
        return play_url;
    }

    public int getHotValue() {
        return hotValue;
    }

    public int getObs_play_loading() {
        return obs_play_loading;
    }

    /**
     * Changes only this bean's flag; another HotLive that was playing keeps its own value until it
     * is set too.
     */
    public void setObs_play_loading(int obs_play_loading) {
        this.obs_play_loading = obs_play_loading;
    }
}
