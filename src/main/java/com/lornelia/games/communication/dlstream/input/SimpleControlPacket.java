/*
 * Wraps four caller-supplied bytes in a control packet of type 0x05, writing them in constructor
 * order after the type byte without interpreting them.
 */
package com.lornelia.games.communication.dlstream.input;

import java.nio.ByteBuffer;

public class SimpleControlPacket extends ControlPacket{
    private static final byte PACKET_TYPE = 0x05;

    private byte firstByte;
    private byte secondByte;
    private byte thirdByte;
    private byte fourthByte;

    public SimpleControlPacket(byte firstByte, byte secondByte, byte thirdByte, byte fourthByte) {
        super(PACKET_TYPE);
        this.firstByte = firstByte;
        this.secondByte = secondByte;
        this.thirdByte = thirdByte;
        this.fourthByte = fourthByte;
    }

    @Override
    void writePayload(ByteBuffer outputBuffer) {
        outputBuffer.put(firstByte);
        outputBuffer.put(secondByte);
        outputBuffer.put(thirdByte);
        outputBuffer.put(fourthByte);
    }

    /**
     * 5 bytes = 1 type byte + 4 payload bytes.
     */
    @Override
    public short getPayloadLength() {
        return 5;
    }
}
