/*
 * Callback interface with lifecycle events, a progress mask, text messages, and per-code key press
 * and release.
 */
package com.lornelia.gamestream.core.widget.listener;

public interface KeyListener {
    void onStart();

    void onProgress(int mask);

    void onMessage(String msg);

    void onStop();

    void onClear();

    void onPress(int code);

    void onRelease(int code);

}
