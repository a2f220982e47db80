/*
 * Writes module log lines to logcat under one tag. Info lines appear only while the public
 * mIsDebug flag is true; warnings and errors are always written.
 */
package com.lornelia.gamestream.core.utils;

import android.util.Log;

/**
 * 串流模块日志: info/warning/severe 三级，mIsDebug 控制调试输出
 */
public class GSLog {
    private static final String TAG = "GameStream";
    public static boolean mIsDebug = false;

    public static void info(String msg) {
        if (mIsDebug) {
            // String.valueOf means a null message is logged as the text "null".
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void warning(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void severe(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
