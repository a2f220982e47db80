package com.lornelia.games.communication.dlstream.rstp.io.data;

/**
 * The "conn" request of the JSON control channel: who the client is and whether it joins a
 * multi-connection room.
 */
public class RtspReq {
    private String type;
    private int clientId;
    private int clientType;
    private String clientChannel;
    private int clientVersion;
    private int cpboardShare;
    private int multiVersion;
    private int allowMultiConn;
    private MultiRoomBean.MultiBean multi;

    public void setType(String type) {
        this.type = type;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setClientChannel(String clientChannel) {
        this.clientChannel = clientChannel;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setCpboardShare(int cpboardShare) {
        this.cpboardShare = cpboardShare;
    }

    public void setMultiVersion(int multiVersion) {
        this.multiVersion = multiVersion;
    }

    public int getAllowMultiConn() {
        return allowMultiConn;
    }

    public void setAllowMultiConn(int allowMultiConn) {
        this.allowMultiConn = allowMultiConn;
    }

    public void setMulti(MultiRoomBean.MultiBean multi) {
        this.multi = multi;
    }
}
