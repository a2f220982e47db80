package com.lornelia.gamestream.core.binding.input.mouse;

import android.view.MotionEvent;

/**
 * Relative mouse (pointer capture): while started, the captured mouse reports movement deltas.
 */
public interface RelativeMouseHelper {
    boolean isEnabled();

    void start();

    void pause();

    void resume();

    boolean isRelativeEvent(MotionEvent event);

    float getDeltaX(MotionEvent event);

    float getDeltaY(MotionEvent event);
}
