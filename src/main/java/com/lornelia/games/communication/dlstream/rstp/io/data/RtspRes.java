package com.lornelia.games.communication.dlstream.rstp.io.data;

/**
 * A reply or push of the control channel: its type, the result (200 is success), the client id
 * the host assigned, the session id (the "conn" reply) and, for "serverClose", whether the close
 * is forced.
 */
public class RtspRes {
    private String type;
    private int result;
    private int clientId;
    private String sessionId;
    private int force;

    public String getType() {
        return type;
    }

    public int getResult() {
        return result;
    }

    public int getClientId() {
        return clientId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getForce() {
        return force;
    }
}
