/*
 * Wraps a check result made of state, code, msg, url and a raw JSON data element, and turns data
 * into a FangKuaiGameInfo on demand when it is a JSON object. Setters return this, so calls can be
 * chained. The nested FangKuaiGameInfo carries a GameCommand, start and expiry times and a postfix
 * list, and GameCommand holds openid and cubeid strings.
 */
package com.lornelia.cloud.bean;

import com.lornelia.dlbaselib.util.JsonUtil;
import com.google.gson.JsonElement;

import java.util.ArrayList;

public class FangkuaiCheckBean {
    private boolean state;
    private int code;
    private String msg;
    /**
     * Kept as a raw JsonElement because it may be an object or an array; jsonArrayData and
     * getGameInfo both inspect its shape.
     */
    private JsonElement data;
    private String url;
    /**
     * Cache filled by the first successful getGameInfo call; setData does not clear it, so a value
     * parsed earlier stays in place after data is replaced.
     */
    private FangKuaiGameInfo gameInfo;


    public int getCode() {
        return code;
    }

    public JsonElement getData() {
        return data;
    }

    /**
     * Parses only when the cache is empty and data is a JSON object, so an array or primitive
     * leaves the result null. data must be non-null, or isJsonObject throws NullPointerException.
     */
    public FangKuaiGameInfo getGameInfo() {
        if (gameInfo == null && data.isJsonObject()) {
            gameInfo = JsonUtil.fromJson(data.toString(), FangKuaiGameInfo.class);
        }
        return gameInfo;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public boolean isState() {
        return state;
    }

    /**
     * Requires non-null data; true only when data is a JSON array.
     */
    public boolean jsonArrayData(){
        return data.isJsonArray();
    }
    public FangkuaiCheckBean setCode(int code) {
        this.code = code;
        return this;
    }

    public FangkuaiCheckBean setData(JsonElement data) {
        this.data = data;
        return this;
    }

    public FangkuaiCheckBean setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public FangkuaiCheckBean setState(boolean state) {
        this.state = state;
        return this;
    }

    public FangkuaiCheckBean setUrl(String url) {
        this.url = url;
        return this;
    }

    public static class FangKuaiGameInfo {
        private GameCommand launcherCommand;
        private long expTime;
        private long startTime;
        private ArrayList<String> game_postfix;

        public long getExpTime() {
            return expTime;
        }

        public ArrayList<String> getGame_postfix() {
            return game_postfix;
        }

        public GameCommand getLauncherCommand() {
            return launcherCommand;
        }

        public long getStartTime() {
            return startTime;
        }

        public FangKuaiGameInfo setExpTime(long expTime) {
            this.expTime = expTime;
            return this;
        }

        public FangKuaiGameInfo setGame_postfix(ArrayList<String> game_postfix) {
            this.game_postfix = game_postfix;
            return this;
        }

        public FangKuaiGameInfo setLauncherCommand(GameCommand launcherCommand) {
            this.launcherCommand = launcherCommand;
            return this;
        }

        public FangKuaiGameInfo setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }
    }

    public static class GameCommand {
        private String openid;
        private String cubeid;

        public String getCubeid() {
            return cubeid;
        }

        /**
         * The getter and setter use the OpenId spelling, while the field is openid.
         */
        public String getOpenId() {
            return openid;
        }

        public GameCommand setCubeid(String cubeid) {
            this.cubeid = cubeid;
            return this;
        }

        public GameCommand setOpenId(String openid) {
            this.openid = openid;
            return this;
        }
    }

}
