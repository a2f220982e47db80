package com.lornelia.gamestream.core.bean;

/** The host's reply to an account-assistant request: which game (gcode) it is about. */
public class FastStartReplay implements INoProguard {
    private int gcode;

    public FastStartReplay(int gcode) {
        this.gcode = gcode;
    }

    public int getGcode() {
        return gcode;
    }
}
