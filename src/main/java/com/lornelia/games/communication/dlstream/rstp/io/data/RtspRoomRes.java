package com.lornelia.games.communication.dlstream.rstp.io.data;

/** Parts of the room messages pushed by the host. */
public class RtspRoomRes {
    /** One client of a multi-connection room. */
    public static class ClientId {
        private int clientId;

        public int getClientId() {
            return clientId;
        }
    }
}
