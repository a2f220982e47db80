package com.lornelia.cloud.bean;

import com.google.gson.JsonElement;

/**
 * WssBean: one message of the app's push websocket, {"cmd": ..., "data": {"data": payload}, "ext": {"msgId": ...}}.
 * cmd is heart, server, retry or invalid; the payload of a server message is {"type": ..., "data": ...}.
 */
public class WssBean {
    private String cmd;
    private Data data;
    private Ext ext;

    public String getCmd() {
        return cmd;
    }

    public Data getData() {
        return data;
    }

    public Ext getExt() {
        return ext;
    }

    public static class Data {
        private JsonElement data;

        public JsonElement getData() {
            return data;
        }
    }

    public static class Ext {
        private String msgId;

        public String getMsgId() {
            return msgId;
        }
    }
}
