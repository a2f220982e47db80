package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.bean.INoProguard;

/**
 * 会话用户信息: online time, time-slot and "anliang" switch states (1 = on) with their messages.
 */
public class SessionUserInfoRes extends SessionAppRes {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements INoProguard {
        private Onlinetime onlinetime;
        private int switch_anliang_status;
        private String switch_anliang_msg;
        private int cancel_status;
        private int timeSlotStatus;
        private String timeSlotMsg;

        public Onlinetime getOnlinetime() {
            return onlinetime;
        }

        public int getSwitch_anliang_status() {
            return switch_anliang_status;
        }

        public String getSwitch_anliang_msg() {
            return switch_anliang_msg;
        }

        public int getCancel_status() {
            return cancel_status;
        }

        public int getTimeSlotStatus() {
            return timeSlotStatus;
        }

        public String getTimeSlotMsg() {
            return timeSlotMsg;
        }
    }

    /**
     * value is the online time text ("HH:mm:ss" counting up, or a fixed text inside the time slot).
     */
    public static class Onlinetime implements INoProguard {
        private int time_slot_in;
        private String value;

        public int getTime_slot_in() {
            return time_slot_in;
        }

        public String getValue() {
            return value;
        }
    }
}
