/*
 * Groups the nested answer types of the connection flow under one outer class that holds no state
 * of its own. Only Meal carries fields, and all of them are read-only through getters.
 */
package com.lornelia.cloud.bean;

/**
 * The connection answers of the zk service: a server assignment (Meal), a queue place (QueBean)
 * and the connect payload (DataBean).
 */
public class Connect {

    /**
     * A server given to the user: its addresses and ports, the session and the product it runs.
     */
    public static class Meal {
        /**
         * Two addresses are kept side by side, ip and innerip, and the getters return each
         * unchanged, so a caller must pick the one it dials.
         */
        private String ip;
        private String innerip;
        private String paycode;
        /**
         * The session key and the account login fields are plain strings exposed through getters
         * as stored, with no masking.
         */
        private String session_key;
        private String cid;
        private String c_type;
        /**
         * A text message travels with the assignment, alongside the server data.
         */
        private String msg;
        private String server_idc_id;
        private String productcode;
        private String pcode;
        private String account_num;
        private String account_pwd;
        private String login_name;
        /**
         * Every port from here down is a primitive int, so a port missing from the filled data
         * reads as 0 rather than null, and 0 is not a usable port to dial.
         */
        private int tcpvideoport;
        private int connectivity_port;
        private int httpcentport;
        private int centport;
        private int videoport;
        private int audioport;
        private int speed_port;
        private int cursorport;
        private int toolport;
        private int push_flow_port;
        private int control_port;
        /**
         * Also an int, so an absent value reads as 0.
         */
        private int product_vip;

        public String getIp() {
            return ip;
        }

        public String getInnerip() {
            return innerip;
        }

        public String getPaycode() {
            return paycode;
        }

        public String getSession_key() {
            return session_key;
        }

        public String getCid() {
            return cid;
        }

        public String getC_type() {
            return c_type;
        }

        public String getMsg() {
            return msg;
        }

        public String getServer_idc_id() {
            return server_idc_id;
        }

        public String getProductcode() {
            return productcode;
        }

        public String getPcode() {
            return pcode;
        }

        public String getAccount_num() {
            return account_num;
        }

        public String getAccount_pwd() {
            return account_pwd;
        }

        public String getLogin_name() {
            return login_name;
        }

        public int getTcpvideoport() {
            return tcpvideoport;
        }

        public int getConnectivity_port() {
            return connectivity_port;
        }

        public int getHttpcentport() {
            return httpcentport;
        }

        public int getCentport() {
            return centport;
        }

        public int getVideoport() {
            return videoport;
        }

        public int getAudioport() {
            return audioport;
        }

        public int getSpeed_port() {
            return speed_port;
        }

        public int getCursorport() {
            return cursorport;
        }

        public int getToolport() {
            return toolport;
        }

        public int getPush_flow_port() {
            return push_flow_port;
        }

        public int getControl_port() {
            return control_port;
        }

        public int getProduct_vip() {
            return product_vip;
        }
    }

    /**
     * Declares no members, so an instance carries no readable data through this type.
     */
    public static class QueBean {
    }

    public static class DataBean {
    }
}
