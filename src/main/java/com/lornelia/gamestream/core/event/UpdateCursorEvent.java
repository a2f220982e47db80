/*
 * Carries one mutable boolean, needUpdate, fixed at construction and changeable later through its
 * setter; it has no other state.
 */
package com.lornelia.gamestream.core.event;

import com.lornelia.gamestream.core.bean.INoProguard;

public class UpdateCursorEvent implements INoProguard {
    private boolean needUpdate;

    public UpdateCursorEvent(boolean needUpdate){
        this.needUpdate = needUpdate;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }
}
