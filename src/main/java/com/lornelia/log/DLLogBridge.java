package com.lornelia.log;

import android.util.Log;

/**
 * The stream log channel that StreamLogger's worker feeds: connection records and connection
 * errors. This build has no log service to upload to, so the records are written to the system
 * log under the tag "DLLog".
 */
public class DLLogBridge {
    private static final String TAG = "DLLog";

    public static void createLog() {
        Log.i(TAG, "log channel created");
    }

    public static void sendErrorLog(String sessionKey, String innerIp, String userName, String curtime,
                                    String modular, int errcode, String platform) {
        Log.i(TAG, "error session=" + sessionKey + " ip=" + innerIp + " user=" + userName + " time=" + curtime
                + " modular=" + modular + " code=" + errcode + " platform=" + platform);
    }

    public static void sendConnectLog(String sessionKey, String innerIp, String userName, String startTime,
                                      String endTime, int idcMonitorOk, int serverMonitorOk, int trySignalTimes,
                                      int signalResult, int closeReason, int tryConnectionTimes) {
        Log.i(TAG, "connect session=" + sessionKey + " ip=" + innerIp + " user=" + userName + " start=" + startTime
                + " end=" + endTime + " idcOk=" + idcMonitorOk + " serverOk=" + serverMonitorOk
                + " signalTries=" + trySignalTimes + " signal=" + signalResult + " close=" + closeReason
                + " connectTries=" + tryConnectionTimes);
    }
}
