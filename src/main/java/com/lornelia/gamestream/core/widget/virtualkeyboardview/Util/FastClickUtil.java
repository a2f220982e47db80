package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

import android.os.SystemClock;

/** Tells a click that follows the previous one within {@link #MIN_INTERVAL} ms (a double tap). */
public final class FastClickUtil {

    public static final long MIN_INTERVAL = 800;
    private static long lastClickTime;

    private FastClickUtil() {
    }

    /** True when this click comes too soon after the last one; the click time is remembered. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
