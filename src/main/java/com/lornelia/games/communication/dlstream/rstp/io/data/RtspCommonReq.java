package com.lornelia.games.communication.dlstream.rstp.io.data;

/**
 * A control-channel command with up to two integer values (heartbeat, iFrameReq, birateChange,
 * mouseTypeChange, peripheralStateChange, connClose, connReset ...).
 */
public class RtspCommonReq {
    private String type;
    private int clientId;
    private int val1;
    private int val2;

    public void setType(String type) {
        this.type = type;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setVal1(int val1) {
        this.val1 = val1;
    }

    public void setVal2(int val2) {
        this.val2 = val2;
    }
}
