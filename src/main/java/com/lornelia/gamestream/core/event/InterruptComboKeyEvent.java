package com.lornelia.gamestream.core.event;

import com.lornelia.gamestream.core.bean.INoProguard;

/**
 * Posted when real input arrives while a combo key sequence may be running; the combo stops when
 * the flag is set.
 */
public class InterruptComboKeyEvent implements INoProguard {
    private final boolean interrupt;

    public InterruptComboKeyEvent(boolean interrupt) {
        this.interrupt = interrupt;
    }

    public boolean isInterrupt() {
        return interrupt;
    }
}
