package com.lornelia.cloud.callback;

/**
 * Told that something (a dialog's confirm button, a step) has completed.
 */
public interface SimpleCallback {
    void onComplete();
}
