package com.lornelia.games.communication.dlstream.input;

import com.lornelia.gamestream.core.utils.GSLog;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Keyboard input packet implementation.
 * Handles keyboard events including key presses, releases,
 * and modifier key states.
 */
public class KeyboardPacket extends ControlPacket {
    // Event types
    public static final byte KEY_DOWN = 0x03;
    public static final byte KEY_UP = 0x04;

    private byte modifierFlags;
    private byte flags;
    private Queue<Byte>
            pressedKeys = new LinkedList<>();
    /**
     * Scratch array reused by every write, sized for the six-key limit kept by updateKey.
     */
    private byte[] keyCodes = new byte[6];

    // Modifier key flags
    public static final byte MODIFIER_SHIFT = 0x01;
    public static final byte MODIFIER_CTRL = 0x02;
    public static final byte MODIFIER_ALT = 0x04;

    /**
     * Creates a new keyboard packet
     */
    public KeyboardPacket() {
        super(TYPE_KEYBOARD);
    }

    /**
     * Updates keyboard state based on key event
     *
     * @param keyCode Key code that changed
     * @param eventType Event type (KEY_DOWN or KEY_UP)
     * @param modifierState Current modifier key state
     */
    public void updateKey(short keyCode, byte eventType, byte modifierState) {
        // Only the low 8 bits of keyCode are kept, e.g. 0x0141 becomes 0x41. Codes sharing a low
        // byte count as the same key.
        byte key = (byte) keyCode;
        modifierFlags = modifierState;
        if (eventType == KEY_DOWN) {
            // Duplicates are ignored and a seventh held key is dropped, so pressedKeys never
            // outgrows the six slots of keyCodes.
            if (!pressedKeys.contains(key) && pressedKeys.size() < 6) {
                pressedKeys.add(key);
            }
        } else if (eventType == KEY_UP) {
            // Releasing a key that is not held leaves the queue unchanged. Event types other than
            // KEY_DOWN and KEY_UP change nothing.
            pressedKeys.remove(key);
        }
    }

    @Override
    void writePayload(ByteBuffer outputBuffer) {
        outputBuffer.put(modifierFlags);
        // The count comes from the queue, at most 6, and precedes the fixed six-byte key block.
        outputBuffer.put((byte) pressedKeys.size());
        Iterator<Byte> iterator = pressedKeys.iterator();
        int j = 0;
        // Clears slots left by an earlier write so released keys are not sent again; unused slots
        // go out as 0.
        for (int i=0; i < 6; i++) {
            keyCodes[i] = 0;
        }
        while (iterator.hasNext()) {
            Byte next = iterator.next();
            keyCodes[j++] = next;
            GSLog.info("-i-> " + j);
        }
        // Always writes six bytes, keys in press order. 1+1+6+1 payload bytes plus the type byte
        // give the length 10.
        outputBuffer.put(keyCodes);
        outputBuffer.put(flags);
    }

    @Override
    public short getPayloadLength() {
        return 10;
    }
}
