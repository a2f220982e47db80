/*
 * Builds mouse control packets from state set piecemeal: button setters toggle bits in one flags
 * byte, and the other setters store event, movement, reference size and scroll. writePayload
 * serializes that state after the type byte, and resetState clears only part of it, so buttons
 * stay held across reused packets.
 */
package com.lornelia.games.communication.dlstream.input;

import com.lornelia.gamestream.core.utils.GSLog;

import java.nio.ByteBuffer;

/**
 * Mouse input packet implementation.
 * Handles mouse movement, button state changes, and scroll events.
 */
public class MousePacket extends ControlPacket {
    private byte mouseEvent;
    private byte buttonFlags;
    private short deltaX;
    private short deltaY;
    private short referenceWidth;
    private short referenceHeight;
    private byte scrollAmount;

    /**
     * Creates a new mouse packet
     */
    public MousePacket() {
        super(TYPE_MOUSE);
    }

    /**
     * Bits are 0x01 left, 0x02 right and 0x04 middle. Pressing sets only that bit and releasing
     * clears only that bit, so flags 0x03 become 0x02 when left is released. Compound assignment
     * narrows the int result back to byte.
     */
    public void setLeftButtonDown(boolean pressed) {
        GSLog.info("setLeftMouseButton " + pressed);
        if (pressed) {
            buttonFlags |= (byte) 0x01;
        } else {
            buttonFlags &= ~((byte) 0x01);
        }
    }

    public void setMouseEvent(byte mouseEv) {
        mouseEvent = mouseEv;
    }

    public void setRightButtonDown(boolean pressed) {
        GSLog.info("setRightMouseButton " + pressed);
        if (pressed) {
            buttonFlags |= (byte) 0x02;
        } else {
            buttonFlags &= ~((byte) 0x02);
        }
    }

    public void setReferenceHeight(short height) {
        referenceHeight = height;
    }

    public void setMiddleButtonDown(boolean pressed) {
        GSLog.info("setMiddleMouseButton " + pressed);
        if (pressed) {
            buttonFlags |= (byte) 0x04;
        } else {
            buttonFlags &= ~((byte) 0x04);
        }
    }

    public void setDeltaX(short deltaX) {
        this.deltaX = deltaX;
    }

    public void setReferenceWidth(short width) {
        referenceWidth = width;
    }

    public void setScrollAmount(byte scrollAmt) {
        scrollAmount = scrollAmt;
    }

    public void setDeltaY(short deltaY) {
        this.deltaY = deltaY;
    }

    /**
     * Layout after the type byte: event, button flags, deltaX, deltaY, reference width and height
     * as shorts, then scroll.
     */
    @Override
    void writePayload(ByteBuffer outputBuffer) {
        outputBuffer.put(mouseEvent);
        outputBuffer.put(buttonFlags);

        outputBuffer.putShort(deltaX);
        outputBuffer.putShort(deltaY);
        outputBuffer.putShort(referenceWidth);
        outputBuffer.putShort(referenceHeight);

        outputBuffer.put(scrollAmount);
    }

    /**
     * Resets the packet state to default values
     */
    public void resetState() {

        // Only the event code and reference size are cleared; button flags, deltas and scroll keep
        // their values into the next packet.
        if (mouseEvent != 0) {
            mouseEvent = 0;
        }

        referenceWidth = 0;
        referenceHeight = 0;
    }

    /**
     * 12 bytes = 1 type + 2 single bytes + 8 for four shorts + 1 scroll byte.
     */
    @Override
    public short getPayloadLength() {
        return 12;
    }


}
