package com.lornelia.gamestream.core.bean;

/**
 * How long (ms) the stream stayed at one quality gear during a session.
 */
public class QualityDelayTime implements INoProguard {
    private int gear;
    private long time;

    public int getGear() {
        return gear;
    }

    public long getTime() {
        return time;
    }
}
