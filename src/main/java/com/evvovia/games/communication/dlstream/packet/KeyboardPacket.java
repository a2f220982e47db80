/*
 * Tracks up to six pressed keys and encodes them with the modifier byte as a 10-byte keyboard
 * packet. setKeyState updates the modifiers and adds or removes one key in an insertion-ordered
 * queue. writePayload writes modifiers, key count, six key slots zero-padded, and the reserved
 * byte.
 */
package com.evvovia.games.communication.dlstream.packet;

import com.lornelia.gamestream.core.utils.GSLog;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class KeyboardPacket extends Packet {
    public static final byte MODIFIER_FLAG_A = 0x1;
    public static final byte MODIFIER_FLAG_B = 0x02;
    public static final byte KEY_FLAG_RELEASE = 0x4;

    // KEY_ACTION_ADD 添加按键
    public static final byte KEY_ACTION_ADD = (byte) 0x03;
    // KEY_ACTION_REMOVE 删除按键
    public static final byte KEY_ACTION_REMOVE = (byte) 0x04;
    private Queue<Byte> pressedKeys = new LinkedList<>();
    private byte modifiers;
    private byte[] keyCodes = new byte[6];

    private byte reserved;


    public KeyboardPacket() {
        super(Packet.TYPE_KEYBOARD);
    }

    @Override
    public short getPacketSize() {
        // The size is 1 type + 1 modifiers + 1 count + 6 key slots + 1 reserved = 10.
        return 0x0A;
    }


    public void setKeyState(short keyCode, byte keyDirection, byte modifiers) {
        // Only the low byte of the key code is kept. For example, 0x141 becomes 0x41 and collides
        // with key 0x41. Direction values other than add and remove still overwrite the modifiers.
        byte keyCode2 = (byte) keyCode;
        this.modifiers = modifiers;
        // 向KeyboardPacket中设置当前的按键状态
        // 将按键数据添加到queue（keyCode 保存在 pressedKeys 中...）
        if (keyDirection == KEY_ACTION_ADD) {
            // KEY_ACTION_ADD 添加按键，最多记录6个按键
            if (!pressedKeys.contains(keyCode2) && pressedKeys.size() < 6) {
                // Duplicates are ignored, and a seventh distinct key is silently dropped because
                // the queue is capped at 6 to match the keyCodes slots.
                pressedKeys.add(keyCode2);
            }
        } else if (keyDirection == KEY_ACTION_REMOVE) {
            // KEY_ACTION_REMOVE 删除按键
            pressedKeys.remove(keyCode2);
        }

    }

    @Override
    void writePayload(ByteBuffer byteBuf) {
        byteBuf.put(this.modifiers);
        byteBuf.put((byte) this.pressedKeys.size());
        Iterator<Byte> it = pressedKeys.iterator();

        int i;
        for (i = 0; i < 6; ++i) {
            // The reused array must be cleared first so that keys released since the last write do
            // not stay in the trailing slots.
            this.keyCodes[i] = 0;
        }

        i = 0;
        while (it.hasNext()) {
            keyCodes[i++] = it.next();
            GSLog.info("-i-> " + i);
        }

        byteBuf.put(this.keyCodes);
        byteBuf.put(this.reserved);
    }
}
