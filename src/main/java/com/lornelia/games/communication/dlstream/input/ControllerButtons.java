/*
 * Collects controller button and d-pad flags, each a distinct single bit of a 16-bit mask, plus
 * two trigger constants.
 */
package com.lornelia.games.communication.dlstream.input;

public class ControllerButtons {
    // Controller button flags and trigger values
    public static final short BUTTON_A = 0x1000;
    public static final short BUTTON_B = 0x2000;
    public static final short BUTTON_X = 0x4000;
    /**
     * 0x8000 exceeds Short.MAX_VALUE, so the cast is required; it keeps the top bit and reads as
     * -32768.
     */
    public static final short BUTTON_Y = (short) 0x8000;
    public static final short DPAD_UP = 0x01;
    public static final short DPAD_DOWN = 0x02;
    public static final short DPAD_LEFT = 0x04;
    public static final short DPAD_RIGHT = 0x08;
    public static final short BUTTON_LB = 0x100;
    public static final short BUTTON_RB = 0x200;
    /**
     * (byte) 0xFF is -1 as a signed byte with all eight bits set; both trigger constants share
     * this value.
     */
    public static final byte LEFT_TRIGGER = (byte) 0xFF;
    public static final byte RIGHT_TRIGGER = (byte) 0xFF;
    public static final short BUTTON_START = 0x0010;
    public static final short BUTTON_BACK = 0x0020;
    public static final short LEFT_STICK = 0x0040;
    public static final short RIGHT_STICK = 0x0080;
    public static final short BUTTON_GUIDE = 0x0400;
}
