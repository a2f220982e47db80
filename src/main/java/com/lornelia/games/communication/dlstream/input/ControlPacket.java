package com.lornelia.games.communication.dlstream.input;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 *
 * Abstract base class for all control input protocol packets.
 */
public abstract class ControlPacket {

    public static final byte TYPE_MOUSE = 0x02;
    public static final byte TYPE_KEYBOARD = 0x01;
    public static final byte TYPE_TOUCH = 0x03;
    public static final byte TYPE_SCROLL = 0x04;
    /**
     * This is the first byte of every packet; each subclass fixes it through the constructor.
     */
    private byte packetType;

    /**
     * Creates a new control packet with specified type
     *
     * @param type The packet type identifier
     */
    public ControlPacket(byte type) {
        this.packetType = type;
    }

    /**
     * Writes the packet data to the provided buffer
     *
     * @param outputBuffer Target buffer for packet data
     */
    public void writeTo(ByteBuffer outputBuffer) {
        ((Buffer) outputBuffer).rewind();
        // The buffer was just rewound through Buffer, which keeps the call valid where ByteBuffer
        // has no rewind of its own. Each packet therefore starts at position 0 and overwrites the
        // previous one. The type byte must precede the payload.
        writeHeader(outputBuffer);
        writePayload(outputBuffer);
    }

    /**
     * Writes the common packet header
     *
     * @param outputBuffer Target buffer for header data
     */
    public void writeHeader(ByteBuffer outputBuffer) {
        // The header is the single type byte, which getPayloadLength includes.
        outputBuffer.put(packetType);
    }

    /**
     * Writes the packet-specific payload data
     *
     * @param outputBuffer Target buffer for payload data
     */
    abstract void writePayload(ByteBuffer outputBuffer);

    /**
     * Gets the total length of the packet, including the type byte
     *
     * @return Packet length in bytes
     */
    public abstract short getPayloadLength();
}
