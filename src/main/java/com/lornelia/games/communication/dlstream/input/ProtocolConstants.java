/*
 * Groups packet-type codes as ints and enabled/disabled flag bytes, 1 and 0, for protocol use.
 */
package com.lornelia.games.communication.dlstream.input;

public class ProtocolConstants {
    public static final int PACKET_TYPE_PING = 0x06;
    public static final int PACKET_TYPE_PONG = 0x07;

    public static final byte PACKET_FLAG_ENABLED = 0x01;
    public static final byte PACKET_FLAG_DISABLED = 0x00;
}
