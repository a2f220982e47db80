/*
 * Serializes one controller state snapshot into a control packet of type 0x06. The constructor
 * captures every field, and only the right stick can be changed afterwards. ControlPacket.writeTo
 * rewinds the target buffer, writes the type byte, then calls writePayload here, so a reused
 * buffer is overwritten from position 0 each time.
 */
package com.lornelia.games.communication.dlstream.input;

import java.nio.ByteBuffer;

/**
 * Controller input packet implementation.
 * Handles gamepad/controller input events including button states and
 * analog stick/trigger positions.
 */
public class ControllerPacket extends ControlPacket {
    private static final byte TYPE_CONTROLLER = 0x06;

    private byte activeGamepadMask;
    private byte buttonFlags;
    private short leftStickX;
    private short leftStickY;
    private short rightStickX;
    private short rightStickY;
    private byte leftTrigger;
    private byte rightTrigger;

    /**
     * Creates a new controller packet
     */
    public ControllerPacket(byte activeGamepadMask, byte buttonFlags, short leftStickX, short leftStickY,
                            short rightStickX, short rightStickY,
                            byte leftTrigger, byte rightTrigger) {
        super(TYPE_CONTROLLER);

        this.activeGamepadMask = activeGamepadMask;
        this.buttonFlags = buttonFlags;
        this.leftStickX = leftStickX;
        this.leftStickY = leftStickY;
        this.rightStickX = rightStickX;
        this.rightStickY = rightStickY;
        this.leftTrigger = leftTrigger;
        this.rightTrigger = rightTrigger;
    }

    public void setRightStickX(short rightStickX) {
        this.rightStickX = rightStickX;
    }

    public short getRightStickX() {
        return rightStickX;
    }

    /**
     * Field order is fixed: mask, buttons, four stick shorts in the buffer's byte order, then the
     * two triggers.
     */
    @Override
    void writePayload(ByteBuffer outputBuffer) {
        outputBuffer.put(activeGamepadMask);
        outputBuffer.put(buttonFlags);

        outputBuffer.putShort(leftStickX);
        outputBuffer.putShort(leftStickY);
        outputBuffer.putShort(rightStickX);
        outputBuffer.putShort(rightStickY);
        outputBuffer.put(leftTrigger);
        outputBuffer.put(rightTrigger);
    }

    public void setRightStickY(short rightStickY) {
        this.rightStickY = rightStickY;
    }

    public short getRightStickY() {
        return rightStickY;
    }

    /**
     * 13 bytes = 1 type byte + 2 for mask and buttons + 8 for four shorts + 2 triggers; it must
     * track writePayload.
     */
    @Override
    public short getPayloadLength() {
        return 13;
    }
}
