/*
 * Holds one game's launch settings exactly as the gateway returns them. The field names follow the
 * gateway's keys, so a field is only filled when its key matches. No setter or constructor writes
 * the fields, so each getter returns the field as it was filled. An int whose key is missing stays
 * 0, and a String or list stays null.
 */
package com.lornelia.cloud.app.accountassistant.bean;

import java.util.List;

/**
 * The launch configuration of a game (gateway getGameConfig): what GameAccountStore copies into a
 * game account before a session starts.
 */
public class GameConfigAccount {
    /**
     * Stays 0 when the response has no game_code, so 0 cannot tell an absent code from a real one.
     */
    private int game_code;
    private String s_mark;
    private String game_name;
    private String game_exec;
    private String g_exec_pre;
    private String g_window_title;
    private String g_window_class;
    private String key_id;
    private String version;
    private String process_name;
    private String game_bg;
    private String game_icon;
    /**
     * Kept as the raw int from the gateway; the shown code gives no meaning to its values.
     */
    private int is_region;
    private int is_archive;
    private String app_key;
    private List<String> keyboard_txt;

    public int getGame_code() {
        return game_code;
    }

    public String getS_mark() {
        return s_mark;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_exec() {
        return game_exec;
    }

    public String getG_exec_pre() {
        return g_exec_pre;
    }

    public String getG_window_title() {
        return g_window_title;
    }

    public String getG_window_class() {
        return g_window_class;
    }

    public String getKey_id() {
        return key_id;
    }

    public String getVersion() {
        return version;
    }

    public String getProcess_name() {
        return process_name;
    }

    public String getGame_bg() {
        return game_bg;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public int getIs_region() {
        return is_region;
    }

    public int getIs_archive() {
        return is_archive;
    }

    public String getApp_key() {
        return app_key;
    }

    /**
     * Returns the field itself, not a copy, so a change to the returned list changes this object;
     * the result is null when the response had no keyboard_txt.
     */
    public List<String> getKeyboard_txt() {
        return keyboard_txt;
    }
}
