package com.evvovia.games.communication.dlstream.rstp.io.data;

/** The "cpboard" command: clipboard text shared with the host. */
public class RtspClipboardReq {
    private String type;
    private int clientId;
    private String data;

    public void setType(String type) {
        this.type = type;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setData(String data) {
        this.data = data;
    }
}
