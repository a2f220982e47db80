/*
 * Holds shared input constants: a gamepad limit of 8 and byte enabled/disabled values.
 */
package com.evvovia.games.communication.dlstream.packet;

public class InputConstants {
    public final static int MAX_GAMEPADS = 8;

    public static final byte DISABLED = 0;
    public static final byte ENABLED = 1;

    public InputConstants() {
    }
}
