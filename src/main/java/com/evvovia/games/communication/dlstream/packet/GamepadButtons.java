/*
 * Defines bit flags that are combined with OR into the buttons short of ExtendedControllerPacket.
 * For example, BUTTON_A | DPAD_UP gives 0x1001. No constant uses bit 0x0800.
 */
package com.evvovia.games.communication.dlstream.packet;

public class GamepadButtons {
    public static final short DPAD_UP = 0x0001;
    public static final short DPAD_DOWN = 0x0002;
    public static final short DPAD_LEFT = 0x0004;
    public static final short DPAD_RIGHT = 0x0008;
    public static final short BUTTON_START = 0x0010;
    public static final short BUTTON_BACK = 0x0020;
    public static final short BUTTON_LS = 0x0040;
    public static final short BUTTON_RS = 0x0080;
    public static final short BUTTON_LB = 0x0100;
    public static final short BUTTON_RB = 0x0200;

    public static final short BUTTON_GUIDE = 0x0400;
    public static final short BUTTON_A = 0x1000;
    public static final short BUTTON_B = 0x2000;
    public static final short BUTTON_X = 0x4000;
    /**
     * The cast is required because 0x8000 (32768) exceeds the short maximum of 32767, so the
     * stored value is -32768.
     */
    public static final short BUTTON_Y = (short) 0x8000;


    public static final byte ALL_CHANNELS = (byte) 0xFF;
    public static final byte ALL_SLOTS = (byte) 0xFF;
}
