package com.lornelia.games.communication.dlstream.rstp.io.data;

/**
 * Multi-connection room of a session: whether the host allows several clients, and the room sent
 * with the "conn" request (relay on/off, connection status).
 */
public class MultiRoomBean {
    private int allowMulticonn;
    private MultiBean multi;

    public MultiRoomBean() {
    }

    public MultiRoomBean(int allowMulticonn, MultiBean multi) {
        this.allowMulticonn = allowMulticonn;
        this.multi = multi;
    }

    public int getAllowMulticonn() {
        return allowMulticonn;
    }

    public MultiBean getMultiBean() {
        return multi;
    }

    public static class MultiBean {
        private Room room;
        /** 2 once the connection has dropped. */
        private int connectStatus;

        public Room getRoom() {
            return room;
        }

        public int getConnectStatus() {
            return connectStatus;
        }

        public void setConnectStatus(int connectStatus) {
            this.connectStatus = connectStatus;
        }
    }

    public static class Room {
        private boolean isRelay;

        public void setIsRelay(boolean isRelay) {
            this.isRelay = isRelay;
        }
    }
}
