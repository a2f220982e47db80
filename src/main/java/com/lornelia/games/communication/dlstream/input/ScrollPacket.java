package com.lornelia.games.communication.dlstream.input;

import java.nio.ByteBuffer;

/**
 * Scroll input packet implementation.
 * Handles mouse scroll wheel events both horizontally and vertically.
 */
public class ScrollPacket extends ControlPacket {
    private byte horizontalScroll;
    private byte verticalScroll;

    /**
     * Creates a new scroll packet
     */
    public ScrollPacket() {
        super(TYPE_SCROLL);
    }

    public void setVerticalScroll(byte verticalScroll) {
        this.verticalScroll = verticalScroll;
    }

    public void setHorizontalScroll(byte horizontalScroll) {
        this.horizontalScroll = horizontalScroll;
    }

    @Override
    void writePayload(ByteBuffer outputBuffer) {
        // Horizontal goes first, then vertical, each a signed byte from -128 to 127. With the type
        // byte that makes the 3 bytes reported by getPayloadLength.
        outputBuffer.put(horizontalScroll);
        outputBuffer.put(verticalScroll);
    }

    @Override
    public short getPayloadLength() {
        return 3;
    }

}
