package com.lornelia.cloud.core.common.callback;

/**
 * A deferred action: run when a dialog button is pressed, a timer fires or an id is ready.
 */
public interface ActionCallback {
    void callback();
}
