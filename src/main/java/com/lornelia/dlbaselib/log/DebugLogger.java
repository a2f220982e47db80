/*
 * Writes debug-level log lines through Log.d; a null message is logged as the text "null".
 */
package com.lornelia.dlbaselib.log;

import android.util.Log;

/**
 * Debug-level log lines under a tag.
 */
public final class DebugLogger {

    private DebugLogger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }
}
