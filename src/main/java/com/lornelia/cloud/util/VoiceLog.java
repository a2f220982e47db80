package com.lornelia.cloud.util;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Debug logging under the tag "VoiceLog" (or the caller's tag); format arguments follow
 * String.format.
 */
public final class VoiceLog {

    private static final String TAG = "VoiceLog";

    private VoiceLog() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logObject(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logWarn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    /** The message formatted with the arguments (as it is when it does not fit them). */
    public static void logFormatted(String tag, String format, Object... args) {
        String msg = format;
        if (args != null && args.length > 0) {
            try {
                msg = String.format(format, args);
            } catch (IllegalFormatException e) {
                msg = format;
            }
        }
        Log.d(tag, String.valueOf(msg));
    }
}
