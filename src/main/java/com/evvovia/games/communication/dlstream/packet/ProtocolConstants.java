/*
 * Holds protocol constants: mode values 6 and 7 and byte flags 0 and 1.
 */
package com.evvovia.games.communication.dlstream.packet;

public class ProtocolConstants {
    public final static int MODE_SIX = 6;
    public final static int MODE_SEVEN = 7;
    public static final byte FLAG_DISABLED = (byte) 0;
    public static final byte FLAG_ENABLED = (byte) 1;

    public ProtocolConstants() {
    }
}
