/*
 * Sets up xCrash with one callback shared by Java crashes, native crashes and ANRs. The callback
 * stores each report's full text in the static errorMsg and logs it. Rethrow is enabled for every
 * kind, so handling goes on after the callback. loadTombstones reads the newest tombstone on a
 * ThreadUtil worker, deletes the files and posts the text to the activity's showCrashLog.
 */
package com.lornelia.cloud.util;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.lornelia.cloud.App;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.util.crash.DefaultErrorActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.json.JSONObject;

import xcrash.ICrashCallback;
import xcrash.TombstoneParser;
import xcrash.XCrash;

public class XCrashHelper {
    private static final String TAG = "XCrash";
    public static String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Full text of the most recent report in this process; null until a callback has run.
     */
    public static String errorMsg;
    public static void init() {

        ICrashCallback callback = (time,fullMsg)->{
            errorMsg = fullMsg;
            VoiceLog.logFormatted(TAG,"sErrorMsg = %s",errorMsg);
            // the error page is only shown in test and pre builds
            if (TextUtils.equals("release", "test")||TextUtils.equals("release", "pre")) {
                Application application = DalongApplication.getInstance();
                Intent intent = new Intent(application, DefaultErrorActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            }
        };
        // Up to 10 logs are kept for each crash kind, and native reports include the stacks of all
        // threads.
        XCrash.init(DalongApplication.getInstance(), new XCrash.InitParameters()
                .setAppVersion("1.2.3-beta456-patch789")
                .setJavaRethrow(true)
                .setJavaLogCountMax(10)
                .setJavaCallback(callback)
                .setNativeRethrow(true)
                .setNativeLogCountMax(10)
                .setNativeDumpAllThreads(true)
                .setNativeCallback(callback)
                .setAnrRethrow(true)
                .setAnrLogCountMax(10)
                .setAnrCallback(callback)
                .setPlaceholderCountMax(1)
                .setLogFileMaintainDelayMs(1000));
    }
    /**
     * Parses a report with TombstoneParser and writes it as one JSON object to
     * tombstones/debug.json, replacing earlier content. Failures, such as a missing tombstones
     * folder, are printed and dropped, and the writer is closed in finally.
     */
    private static void saveTombstoneJson(String emergency, String fullMsg){
        FileWriter writer = null;
        try {
            File jsonFile = new File(DalongApplication.getInstance().getFilesDir()+"/tombstones/debug.json");
            jsonFile.createNewFile();
            writer = new FileWriter(jsonFile, false);
            writer.write(new JSONObject(TombstoneParser.parse(emergency, fullMsg)).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {}
            }
        }
    }
    /**
     * Always returns "" at once. The text arrives later through activity.showCrashLog, and never
     * arrives when the folder is missing or cannot be listed.
     */
    public static String loadTombstones(DefaultErrorActivity activity) {
        File dir = new File(DalongApplication.getInstance().getFilesDir()+"/tombstones");

        if (!dir.isDirectory()) {
            return "";
        }

        File[] files = dir.listFiles((dir1,name)->name.contains("tombstone"));
        if (files == null) {
            return "";
        }

        ThreadUtil.INSTANCE.execute(()->{
            // oldest first, so the last entry is the newest report
            Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            // delete old tombstones
            for(int i = 0; i < files.length - 1; i++) {

                FileHelper.deleteFile(files[i]);
            }

            // Reads the newest file, or gives "" when the filter matched nothing.
            String result = files.length > 0 ? FileHelper.readFileToString(files[files.length - 1]) : "";

            // Every file is removed after reading, so each report is shown once.
            for (File file : files) {
                FileHelper.deleteFile(file);
            }
            App.post(()->{
                activity.showCrashLog(result);
            });

        });

        return "";
    }
}
