package com.lornelia.cloud.bean;

/**
 * A product recommended on a game's page ("everyone is renting").
 */
public class ServiceRecommendedBean {

    private String game_icon;
    private String game_name;

    public String getGame_icon() {
        return game_icon;
    }

    public String getGame_name() {
        return game_name;
    }
}
