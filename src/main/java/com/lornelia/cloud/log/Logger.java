package com.lornelia.cloud.log;

import android.util.Log;

/**
 * <p>描述：日志管理类</p>
 */

public class Logger {

    private static final String tag = "AppLog";

    // when 'true', the caller chain is appended to the tag
    private static final boolean traceEnabled = false;

    private static boolean enabled = true;

    private static final int stackDepth = 4;

    private static final int stackOffset = 2;

    // logging can only be switched off here, never back on
    public static void setEnabled(boolean enabled) {
        if (!enabled) {
            Logger.enabled = false;
        }
    }

    private static String callerTag(int relativeStackDepth) {
        final String str = formatCaller(tag, relativeStackDepth);
        if (traceEnabled)
            return str + traceChain(stackDepth + stackOffset);
        return str;
    }

    // verbose, debug, info and warn output is disabled; only the caller tag is built
    public static void verbose(String string) {
        callerTag(stackDepth);
    }

    public static void verbose(String string, Throwable exception) {
        callerTag(stackDepth);
    }

    public static void debug(String string) {
        callerTag(stackDepth);
    }

    public static void debug(String string, Throwable exception) {
        callerTag(stackDepth);
    }

    public static void info(String string) {
        callerTag(stackDepth);
    }

    public static void info(String string, Throwable exception) {
        callerTag(stackDepth);
    }

    public static void warn(String string) {
        callerTag(stackDepth);
    }

    public static void warn(String string, Throwable exception) {
        callerTag(stackDepth);
    }

    public static void fatal(String string) {
        Log.wtf(callerTag(stackDepth), string);
    }

    public static void fatal(String string, Throwable exception) {
        Log.wtf(callerTag(stackDepth), string, exception);
    }

    private static String formatCaller(String tag_prefix, int relativeStackDepth) {
        if (tag_prefix == null)
            tag_prefix = tag;
        StackTraceElement caller = Thread.currentThread().getStackTrace()[relativeStackDepth];
        String callerClazzName = caller.getClassName();
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        String tag = String.format("%s.%s(L:%d)", callerClazzName, caller.getMethodName(), caller.getLineNumber());
        return tag_prefix + ":" + tag;
    }

    /**
     * Logs a value.
     *
     * @param value Object to log
     */
    public static void logValue(Object value) {
        logWithDepth(null, value, 5);
    }

    /**
     * Just like logValue(Object value) except you can pass in a string tag if you want.
     *
     * @param tag   Additional tag to be attached to the log output (maybe null)
     * @param value Object to log
     */
    public static void logTagged(String tag, Object value) {
        logWithDepth(tag, value, 5);
    }

    /**
     * Log a line of '...' just to separate log entries
     */
    public static void logDivider() {
        logWithDepth(null, "......", 5);
    }

    //
    // Internal logger
    public static void logWithDepth(String tag_prefix, Object value, int depth) {
        if (enabled) {
            // output is disabled; the tag and message are still built
            formatCaller(tag_prefix, depth);
            toLogString(value);
        }
    }

    private static String toLogString(Object value) {
        String content;
        if (value == null) {
            content = "null";
        } else {
            if (value.toString().equals("")) {
                content = "空字符";
            } else {
                content = value.toString();
            }
        }

        int maxLength = 3000;
        return (content.length() > maxLength ? content.substring(0, maxLength) : content);
    }

    /**
     * Builds a "File(line)->...->method" chain of the callers.
     */
    private static String traceChain(int stackDepth) {
        StringBuilder tb = new StringBuilder();
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack != null && stack.length > stackDepth) {
            int first = Math.min(stack.length - 1, stackDepth + 2);
            for (int i = first; i >= stackDepth; i--) {
                if (stack[i] != null) {
                    String fileName = stack[i].getFileName();
                    if (fileName != null) {
                        int index = fileName.indexOf('.');
                        if (index > 0)
                            fileName = fileName.substring(0, index);
                    }
                    tb.append(fileName);
                    tb.append('(');
                    tb.append(stack[i].getLineNumber());
                    tb.append(")");
                    tb.append("->");
                }
            }
            tb.append(stack[stackDepth].getMethodName());
        }
        return tb.toString();
    }
}
