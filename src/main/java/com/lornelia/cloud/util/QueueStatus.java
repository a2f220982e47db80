package com.lornelia.cloud.util;

/**
 * Whether the connection starts by itself once the server is ready after queueing: the queue
 * dialogs clear it when the user cancels or restarts, and set it when a queue is cancelled to
 * connect again.
 */
public final class QueueStatus {
    private static boolean autoStart;

    private QueueStatus() {
    }

    public static boolean isAutoStart() {
        return autoStart;
    }

    public static void setAutoStart(boolean start) {
        autoStart = start;
    }
}
