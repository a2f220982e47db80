package com.lornelia.cloud.util;

/**
 * The log of the app's push connection (connects, messages, failures).
 */
public class ConnectionLog {
    private static final String TAG = "ConnectionLog";

    public static void log(String msg) {
        LogWriter.info(TAG, msg);
    }
}
