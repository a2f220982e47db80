package com.lornelia.cloud.bean;

import java.util.List;

/**
 * The answer of a remote-computer connection query: status true means the connection may start
 * with data (Des); otherwise code tells why (10001: payment needed, data carrying title and msg).
 */
public class ComputerConnectBean {

    private boolean status;
    private int code;
    private Des data;

    public boolean isStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public Des getData() {
        return data;
    }

    /**
     * The session of a remote-computer stream: both ends' ids, the TURN servers, the user id and the
     * session key; title and msg when it cannot start.
     */
    public static class Des {

        private String from_uuid;
        private String to_uuid;
        private List<Object> turn;
        private String uid;
        private String session_key;
        private String title;
        private String msg;

        public String getFrom_uuid() {
            return from_uuid;
        }

        public String getTo_uuid() {
            return to_uuid;
        }

        public List<Object> getTurn() {
            return turn;
        }

        public String getUid() {
            return uid;
        }

        public String getSession_key() {
            return session_key;
        }

        public String getTitle() {
            return title;
        }

        public String getMsg() {
            return msg;
        }
    }
}
