/*
 * Holds mouse state and encodes it as a 12-byte packet. Setters change deltas, scroll, mode, an
 * extra byte and three button bits that stay set across writes. writePayload emits mode, buttons,
 * four shorts and the extra byte. reset clears only the mode and scroll.
 */
package com.evvovia.games.communication.dlstream.packet;

import com.lornelia.gamestream.core.utils.GSLog;

import java.nio.ByteBuffer;

public class MousePacket extends Packet {
    private byte mode;
    private byte buttons;
    private short deltaX;
    private short deltaY;
    private short scrollX;
    private short scrollY;

    private byte extraByte;

    public MousePacket() {
        super(TYPE_MOUSE);
    }

    public void setDeltaX(short deltaX) {
        this.deltaX = deltaX;
    }

    public void setDeltaY(short deltaY) {
        this.deltaY = deltaY;
    }

    public void setLeftButton(boolean isPressed) {
        GSLog.info("setLeftMouseButton " + isPressed);

        if (isPressed) {
            // The left, right and middle buttons are bits 1, 2 and 4. Clearing uses the
            // complement: -2 is ~1 and -3 is ~2. For example, buttons 0b011 with
            // setMiddleButton(true) becomes 0b111.
            this.buttons = (byte) (this.buttons | 1);
        } else {
            this.buttons = (byte) (this.buttons & -2);
        }

    }

    public void setRightButton(boolean isPressed) {

        GSLog.info("setLeftMouseButton " + isPressed);


        if (isPressed) {
            this.buttons = (byte) (this.buttons | 2);
        } else {
            this.buttons = (byte) (this.buttons & -3);
        }

    }

    public void setMiddleButton(boolean isPressed) {

        GSLog.info("setMiddleMouseButton " + isPressed);

        if (isPressed) {
            this.buttons = (byte) (this.buttons | 4);
        } else {
            this.buttons = (byte) (this.buttons & -5);
        }

    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setExtraByte(byte extraByte) { this.extraByte = extraByte; }

    public void setScrollY(short scrollY) {
        this.scrollY = scrollY;
    }

    public void setScrollX(short scrollX) { this.scrollX = scrollX; }

    @Override
    void writePayload(ByteBuffer byteBuf) {
        byteBuf.put(this.mode);
        byteBuf.put(this.buttons);
        byteBuf.putShort(this.deltaX);
        byteBuf.putShort(this.deltaY);
        byteBuf.putShort(this.scrollX);
        byteBuf.putShort(this.scrollY);
        byteBuf.put(this.extraByte);
    }

    /**
     * Deltas, buttons and the extra byte are kept, so they are sent again on the next write unless
     * they are reset through their setters.
     */
    public void reset() {
        if (this.mode != 0) {
            this.mode = 0;
        }

        this.scrollX = 0;
        this.scrollY = 0;
    }

    @Override
    public short getPacketSize() {
        // The size is 1 type + 1 mode + 1 buttons + 4 × 2 shorts + 1 extra = 12.
        return 0x0C;
    }
}
