package com.evvovia.games.communication.dlstream.rstp.io.data;

/**
 * Multi-connection room of a session: whether the host allows several clients, and the room
 * (relay on/off) sent with the "conn" request.
 */
public class MultiRoomBean {
    private int allowMulticonn;
    private MultiBean multi;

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
        /** This client's connection state in the room (the local presenter sets 2). */
        private int connectStatus;

        public void setConnectStatus(int connectStatus) {
            this.connectStatus = connectStatus;
        }

        public Room getRoom() {
            return room;
        }
    }

    public static class Room {
        private boolean isRelay;

        public void setIsRelay(boolean isRelay) {
            this.isRelay = isRelay;
        }
    }
}
