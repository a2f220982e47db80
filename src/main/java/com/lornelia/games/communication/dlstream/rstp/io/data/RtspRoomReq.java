package com.lornelia.games.communication.dlstream.rstp.io.data;

import java.util.List;

/** The room commands of a multi-connection session, one class a command type. */
public class RtspRoomReq {
    protected final String type;

    protected RtspRoomReq(String type) {
        this.type = type;
    }

    public static class ForgoControl extends RtspRoomReq {
        public ForgoControl() {
            super("forgoControl");
        }
    }

    public static class StartRelay extends RtspRoomReq {
        public StartRelay() {
            super("startRelay");
        }
    }

    public static class StopRelay extends RtspRoomReq {
        public StopRelay() {
            super("stopRelay");
        }
    }

    public static class UpdateRoom extends RtspRoomReq {
        public UpdateRoom() {
            super("updateRoom");
        }
    }

    public static class ApplyControl extends RtspRoomReq {
        public ApplyControl() {
            super("applyControl");
        }
    }

    public static class DestroyRoom extends RtspRoomReq {
        private final String sessionKey;
        private final String openId;

        public DestroyRoom(String sessionKey, String openId) {
            super("destroyRoom");
            this.sessionKey = sessionKey;
            this.openId = openId;
        }
    }

    public static class ProcessControl extends RtspRoomReq {
        private final int action;
        private final int controlStatus;
        private final String openId;

        public ProcessControl(int action, int controlStatus, String openId) {
            super("processControl");
            this.action = action;
            this.controlStatus = controlStatus;
            this.openId = openId;
        }
    }

    public static class RetractControl extends RtspRoomReq {
        private final List<RtspRoomRes.ClientId> clientList;

        public RetractControl(List<RtspRoomRes.ClientId> clientList) {
            super("retractControl");
            this.clientList = clientList;
        }
    }
}
