/*
 * Appends timestamped lines to gamestream.log in the app's private files directory, opening and
 * closing the file on every call. Both methods synchronize on the class, so lines from different
 * threads never interleave and initLog never runs in the middle of a write.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Connection trace written to a file of the app (files/log/gamestream.log) once
 * {@link #initLog(Context)} has run; before that, lines are dropped.
 */
public class LogToFile {
    private static File logFile;

    public static synchronized void initLog(Context context) {
        File dir = new File(context.getFilesDir(), "log");
        // If the directory cannot be created, logFile keeps its earlier value (null on the first
        // call), and d keeps dropping lines.
        if (dir.isDirectory() || dir.mkdirs()) {
            logFile = new File(dir, "gamestream.log");
        }
    }

    public static synchronized void d(String tag, String msg) {
        if (logFile == null) {
            return;
        }
        // Locale.US keeps the digits and the millisecond field the same whatever the device
        // settings are.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            GSLog.warning("LogToFile: " + e.getMessage());
        }
    }
}
