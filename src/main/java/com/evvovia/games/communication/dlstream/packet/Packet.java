/*
 * Base class for input packets: write rewinds the buffer, puts the subclass's type byte, then
 * calls that subclass's writePayload. getPacketSize reports the total length including the type
 * byte.
 */
package com.evvovia.games.communication.dlstream.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class Packet {
    private byte type;

    public static final byte TYPE_KEYBOARD = (byte) 1;
    public static final byte TYPE_MOUSE = (byte) 2;
    public static final byte TYPE_EXTENDED_CONTROLLER = (byte) 3;
    public static final byte TYPE_DUAL_BYTE = (byte) 4;

    public abstract short getPacketSize();

    public Packet(byte type) {
        this.type = type;
    }

    public void writeHeader(ByteBuffer byteBuf) {
        byteBuf.put(type);
    }

    /**
     * Rewinding means every packet starts at index 0. The buffer's limit must allow
     * getPacketSize() bytes, or put throws BufferOverflowException.
     */
    public void write(ByteBuffer byteBuf) {
        ((Buffer) byteBuf).rewind();
        this.writeHeader(byteBuf);
        this.writePayload(byteBuf);
    }

    abstract void writePayload(ByteBuffer byteBuf);
}
