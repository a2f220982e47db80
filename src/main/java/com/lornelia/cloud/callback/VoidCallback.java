package com.lornelia.cloud.callback;

/**
 * Told that a piece of work has finished, with no result.
 */
public interface VoidCallback {
    void callback();
}
