package com.lornelia.gamestream.core.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a click coming less than {@link #MIN_CLICK_DELAY_MS} after the last
 * one it passed on.
 */
public abstract class OnNoDoubleClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_DELAY_MS = 500;

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_MS) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
