package com.lornelia.games.communication.dlstream.input;

import java.nio.ByteBuffer;

/**
 * Touch input packet implementation.
 * Handles touch events for multi-touch input devices including:
 * - Touch position coordinates
 * - Touch event type
 * - Multiple pointer tracking
 * - Touch area dimensions and rotation
 */
public class TouchPacket extends ControlPacket {

    private byte eventType;
    private short touchX;
    private byte pointerId;
    private byte pointerCount;
    private short touchY;
    private short contactWidth;
    private short contactHeight;
    private short rotation;
    private byte flags;

    /**
     * Creates a new touch packet
     */
    public TouchPacket() {
        super(TYPE_TOUCH);
    }

    public void setEventType(byte eventType) {
        this.eventType = eventType;
    }

    /**
     * Sets the identifier of the touch pointer
     * @param id The pointer identifier
     */
    public void setPointerId(byte id) {
        pointerId = id;
    }

    /**
     * Sets the width of the contact area
     * @param width The contact width
     */
    public void setContactWidth(short width) {
        this.contactWidth = width;
    }

    /**
     * Sets the number of active pointers
     * @param count The pointer count
     */
    public void setPointerCount(byte count) {
        pointerCount = count;
    }

    /**
     * Sets the rotation angle of the touch
     * @param angle The rotation angle
     */
    public void setRotation(short angle) {
        rotation = angle;
    }

    /**
     * Sets the X coordinate of the touch position
     * @param x The X coordinate
     */
    public void setTouchX(short x) {

        touchX = x;
    }

    /**
     * Sets the Y coordinate of the touch position
     * @param y The Y coordinate
     */
    public void setTouchY(short y) {
        touchY = y;
    }

    /**
     * Sets additional touch flags
     * @param flags The touch flags
     */
    public void setFlags(byte flags) {
        this.flags = flags;
    }

    /**
     * Sets the height of the contact area
     * @param height The contact height
     */
    public void setContactHeight(short height) {
        contactHeight = height;
    }

    @Override
    void writePayload(ByteBuffer outputBuffer) {
        // Fields carry no tags, so position alone identifies them. touchY follows the pointer id
        // and count, not touchX, and this order must be kept.
        outputBuffer.put(eventType);
        outputBuffer.putShort(touchX);
        outputBuffer.put(pointerId);
        outputBuffer.put(pointerCount);
        outputBuffer.putShort(touchY);
        outputBuffer.putShort(contactWidth);
        outputBuffer.putShort(contactHeight);
        // Each short is written in the buffer's current byte order.
        outputBuffer.putShort(rotation);
        outputBuffer.put(flags);
    }

    @Override
    public short getPayloadLength() {
        // Type 1 + event 1 + x 2 + id 1 + count 1 + y 2 + width 2 + height 2 + rotation 2 + flags
        // 1 = 15.
        return 15;
    }
}
