package com.lornelia.cloud.websocket;

/**
 * Payloads of the app's web-socket pushes (parsed with Gson; one nested class per push kind).
 */
public class DataBean {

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
