package com.lornelia.gamestream.core.event;

import com.lornelia.gamestream.core.bean.INoProguard;

/**
 * Posted when a mouse button packet is sent; the type is the button action (1 down, 3 up).
 */
public class SendMouseEvent implements INoProguard {
    private final int type;

    public SendMouseEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
