/*
 * Appends timestamped log lines to one text file per day while logging is switched on. initLog
 * must run first to set saveLogPath under external storage or the app's files directory; the five
 * level methods all funnel into writeLog with a one-letter level. writeLog returns at once while
 * logEnabled is false; otherwise it creates the DLlog directory if needed, opens the day's file in
 * append mode, writes one line and echoes it to GSLog.
 */
package com.lornelia.cloud.util;

import android.content.Context;
import android.os.Environment;

import com.lornelia.gamestream.core.utils.GSLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogWriter {
    private static final char levelVerbose = 'v';
    private static final char levelDebug = 'd';
    private static final char levelInfo = 'i';
    private static final char levelWarn = 'w';
    private static final char levelError = 'e';
    /**
     * Off by default, so nothing is written until setLogEnabled(true) is called.
     */
    private static boolean logEnabled = false;
    /**
     * Used only for the day part of the file name, so each calendar day in the default time zone
     * gets its own file.
     */
    public static DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static String saveLogPath;
    private static final Date startTime = new Date();

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void initLog(Context context) {
        String rootPath = getLogRootPath(context);
        // Log files go in a DLlog subfolder of the chosen root.
        saveLogPath = rootPath + File.separator + "DLlog";
        GSLog.info("initLog mSaveLogPath " + saveLogPath);
    }

    public static void info(String tag, String msg) {
        writeLog(levelInfo, tag, msg);
    }

    public static void verbose(String tag, String msg) {
        writeLog(levelVerbose, tag, msg);
    }

    public static void warn(String tag, String msg) {
        writeLog(levelWarn, tag, msg);
    }

    public static void error(String tag, String msg) {
        writeLog(levelError, tag, msg);
    }

    public static void debug(String tag, String msg) {
        writeLog(levelDebug, tag, msg);
    }

    private static String getLogRootPath(Context context) {
        // External storage is chosen when it is mounted, or whenever it is not removable
        // regardless of its state; only otherwise is the app's internal files directory used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            // 如果外部储存可用
            return Environment.getExternalStorageDirectory().getPath();
        } else {
            // 没外部存储就使用内部存储
            return context.getFilesDir().getPath();
        }
    }

    /**
     * 根据tag, msg和等级，输出日志
     */
    private static void writeLog(char type, String tag, String msg) {
        if (!logEnabled) return;

        // initLog must have run: with saveLogPath still null, the File constructor throws
        // NullPointerException here.
        File file = new File(saveLogPath);
        if (!file.exists()) {
            GSLog.info("----recordFile.createNewFile--->mkdirs " + file.mkdirs());
        }


        String logName = saveLogPath + File.separator + "DLlog_" + dayFormat.format(new Date()) + ".log";

        String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        // Each line holds the timestamp, level letter, tag and message separated by spaces, ending
        // in a newline.
        String tagInfo = timeStr + " " + type + " " + tag + " " + msg + "\n";

        File filepath = new File(saveLogPath);
        if (!filepath.exists()) {
            filepath.mkdirs();
        }

        GSLog.info("writeToLog type = " + type + " tag " + tag + " msg " + msg);

        FileOutputStream out = null;
        BufferedWriter bfw = null;
        try {
            // The true flag opens the file in append mode, so earlier lines from the same day are
            // kept.
            out = new FileOutputStream(logName, true);
            bfw = new BufferedWriter(new OutputStreamWriter(out));
            bfw.write(tagInfo);
            bfw.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            GSLog.info("writeToLog FileNotFoundException " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            GSLog.info("writeToLog IOException " + e.getMessage());
        } finally {

            if (bfw != null) {
                try {
                    bfw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {

                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
