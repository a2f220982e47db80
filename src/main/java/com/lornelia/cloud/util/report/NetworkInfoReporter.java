package com.lornelia.cloud.util.report;

import com.lornelia.cloud.log.Logger;

/**
 * The network state the stream core passes to the app (error code and message, and whether it
 * came from the floating window), written to the app's log.
 */
public class NetworkInfoReporter {
    private static final String TAG = "NetworkInfoReporter";

    public static void report(int errorCode, String errorMsg, boolean isFloating) {
        Logger.logTagged(TAG, "network info: code=" + errorCode + " msg=" + errorMsg + " floating=" + isFloating);
    }
}
