package com.lornelia.cloud.websocket;

/**
 * Payloads of the app's web-socket pushes (parsed with Gson; one nested class per push kind).
 */
public class DataBean<T> {
    /** The push kind, e.g. push_single_queueing; it decides the shape of data. */
    private String type;
    private T data;

    public String getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    /** Only the type is read from it. */
    public static class BaseBean {
    }

    /** The queue is done and a server waits for the user (push_single_queueing, server_ready_for_use_time). */
    public static class WaitSucc {
        private String productcode;
        private String is_rent_account;

        public String getProductcode() {
            return productcode;
        }

        public String getIs_rent_account() {
            return is_rent_account;
        }
    }

    /** A server started for the user by queue assist, a cancel notice or no rental account left. */
    public static class AutomaticQueueRes {
        private String productcode;
        private String is_rent_account;
        private String txt;

        public String getProductcode() {
            return productcode;
        }

        public String getIs_rent_account() {
            return is_rent_account;
        }

        public String getTxt() {
            return txt;
        }
    }

    /** A notice with a text (queue-assist timeout, deduct fail, youth mode). */
    public static class NewBaseBean {
        private String txt;

        public String getTxt() {
            return txt;
        }
    }

    /** The idc a queued user was moved to. */
    public static class PushIdcByQueue {
    }

    /** A time or charge notice for the stream screen. */
    public static class NotifyBean {
        private String cid;
        private String msg;

        public String getCid() {
            return cid;
        }

        public String getMsg() {
            return msg;
        }
    }

    /** A message-centre push; its data is handed on as it came. */
    public static class MessageCenter {
        private Object data;

        public Object getData() {
            return data;
        }
    }

    /** A message the app sends. */
    public static class SendBean {
    }

    /** A relay connection push: server_info.server_info holds the stream host, ports and key. */
    public static class RelayInfoBean {
        private RelayServer server_info;

        public RelayServer getServer_info() {
            return server_info;
        }
    }

    /** The outer server_info of a relay push. */
    public static class RelayServer {
        private RelayServiceInfo server_info;

        public RelayServiceInfo getServer_info() {
            return server_info;
        }
    }

    /** Where the relayed stream is served: host (innerIp), session key and the ports (as strings). */
    public static class RelayServiceInfo {
        private String innerIp;
        private String session_key;
        private int connectivity_port;
        private String tcpvideoport;
        private String audioport;
        private String videoport;
        private String httpcentport;
        private String cursorport;
        private String toolport;

        public String getInnerIp() {
            return innerIp;
        }

        public String getSession_key() {
            return session_key;
        }

        public int getConnectivity_port() {
            return connectivity_port;
        }

        public String getTcpvideoport() {
            return tcpvideoport;
        }

        public String getAudioport() {
            return audioport;
        }

        public String getVideoport() {
            return videoport;
        }

        public String getHttpcentport() {
            return httpcentport;
        }

        public String getCursorport() {
            return cursorport;
        }

        public String getToolport() {
            return toolport;
        }
    }
}
