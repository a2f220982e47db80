/*
 * Holds a static enabled flag with a setter and getter. The four log methods have empty bodies, so
 * every call discards its tag and message whatever the flag says.
 */
package com.lornelia.cloud.util;

/**
 * 日志输出
 */

public class Logger {
    public static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logWarn(String tag, String msg) {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logError(String tag, String msg) {
    }


}
