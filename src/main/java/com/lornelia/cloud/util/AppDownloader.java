/*
 * Downloads APKs with FileDownloader into the app's download directory and names each file after
 * the last segment of its URL. One lazily created instance is the listener for every task it
 * starts. It maps AppInfo ids to task ids and passes progress and final states to a single
 * DownloadListener2, using a byte status code. initDownloader sets up FileDownloader and is called
 * before download or any of the status queries. The static helpers check, validate or delete the
 * file for a URL and do not touch task state.
 */
package com.lornelia.cloud.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lornelia.cloud.App;
import com.lornelia.cloud.bean.AppInfo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppDownloader extends FileDownloadListener {

    /**
     * Maps an AppInfo id to the FileDownloader task id. An entry is added the first time that id
     * is downloaded and removed on completed or error. pauseTask, isDownloadFinished and getStatus
     * look up their argument as a key in this map.
     */
    private final Map<String, Integer> taskIds = new HashMap<>();

    /**
     * One listener receives the events of every task. Each call to download replaces it, and the
     * one-argument overload sets it to null.
     */
    private DownloadListener2 listener;

    private static AppDownloader instance;

    /**
     * The last percentage computed for any task. paused, error and completed report this shared
     * value, so while several tasks run it may come from another task.
     */
    private int progress;

    public static void initDownloader(Context context) {
        FileDownloader.setup(context);
    }

    static public AppDownloader getInstance() {
        if (instance == null) {
            instance = new AppDownloader();
        }
        return instance;
    }

    /**
     * Checks only that the file exists, not that the download finished.
     */
    public static boolean isApkDownloaded(String url) {
        if (url == null || "".equals(url)) return false;
        File apkFile = new File(getApkPath(url));
        return apkFile.exists();
    }

    /**
     * 删除已下载的apk文件
     */
    public static void deleteApk(String url) {
        if (url == null || "".equals(url)) return;

        File dir = new File(getApkPath(url));
        if (dir.exists()) {
            dir.delete();
        }
    }

    /**
     * Deletes only the direct children; a subdirectory that still has files is not removed. The
     * method returns true once the loop runs, even if some deletes fail.
     */
    public static boolean deleteDirectoryContents(String directoryPath) {
        if (directoryPath == null) return false;
        File directory = new File(directoryPath);
        if (!directory.exists()) {
            Logger.logDebug("alex", "删除文件失败:" + directoryPath + "不存在！");
            return false;
        } else {
            if (directory.isDirectory()) {
                File[] files = directory.listFiles();

                // listFiles returns null when the directory cannot be read, so this counts as a
                // failure.
                if (files == null) return false;

                for (File file : files) {
                    file.delete();
                }
                return true;
            } else {
                Logger.logDebug("alex", directoryPath + "非文件夹路径");
                return false;
            }
        }
    }

    /**
     * Example: ".../x/game.apk" becomes the download dir plus "game.apk". A URL that ends in "/"
     * becomes "name.apk", and a query string stays in the name, so "a.apk?v=2" is kept whole.
     */
    public static String getApkPath(String url) {
        if (url == null || "".equals(url)) return "";
        String apkName = url.substring(url.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(apkName)) apkName = "name.apk";
        return App.getDownloadDir() + apkName;
    }

    /**
     * Returns false when no task is recorded for the key, otherwise asks FileDownloader to pause
     * that task.
     */
    public boolean pauseTask(String url) {
        if (taskIds.containsKey(url)) {
            FileDownloader.getImpl().pause(taskIds.get(url));
            return true;
        }
        return false;
    }

    private AppDownloader() {
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public int download(AppInfo info) {
        return download(info, null);
    }

    /**
     * Returns -1 when info or its package name is null, 0 when external storage is not mounted,
     * and otherwise the task id. This instance is set as the task's listener, and the AppInfo
     * travels as the task tag so the callbacks can cast it back.
     */
    public int download(AppInfo info, DownloadListener2 listener) {
        if (info != null && info.getPackage_name() != null) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return 0;
            }

            Logger.logInfo("alex", "downloadUrl:" + info.getUrl());

            int id = FileDownloader.getImpl().create(info.getUrl()).setPath(getApkPath(info.getUrl())).setTag(info).setListener(this).start();
            //启动任务
            if (!taskIds.containsKey(info.getId())) {
                taskIds.put(info.getId(), id);
            }

            this.listener = listener;
            return id;
        } else {
            return -1;
        }
    }

    /**
     * Returns false when the key is not in the map, which includes tasks that have completed or
     * failed, because those callbacks remove their entry.
     */
    public boolean isDownloadFinished(String url) {
        if (taskIds.containsKey(url)) {
            return FileDownloadStatus.isOver(FileDownloader.getImpl().getStatus(taskIds.get(url), null));
        }
        return false;
    }


    /**
     * Returns -1 for an unknown key, otherwise the raw FileDownloader status byte as an int.
     */
    public int getStatus(String url) {
        if (taskIds.containsKey(url)) {
            return FileDownloader.getImpl().getStatus(taskIds.get(url), null);
        }
        return -1;
    }

    /**
     * The argument goes through getApkPath, so it is treated as a URL rather than a file path. The
     * file is valid only when ApkInstaller.checkApk returns "0".
     */
    public static boolean isApkValid(Context context, String path) {
        if (path == null || "".equals(path)) return false;
        File apk = new File(getApkPath(path));
        if (apk.exists()) {
            String result = ApkInstaller.checkApk(context, apk.getAbsolutePath());
            return "0".equals(result);
        }
        return false;
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (listener != null) {
            listener.onUpdate((AppInfo) task.getTag(), progress, (byte) -2);
        }

    }

    /**
     * Status codes sent to the listener: 1 pending, 3 progress, -2 paused, -1 error, -3 completed.
     */
    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // Float division gives the percentage; for example, 512 of 2048 bytes gives 25. When
        // totalBytes is 0, 0/0 is NaN and casts to 0.
        progress = (int) ((float) soFarBytes / totalBytes * 100);
        if (listener != null) {
            listener.onUpdate((AppInfo) task.getTag(), progress, (byte) 1);
        }
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        progress = (int) ((float) soFarBytes / totalBytes * 100);
        if (listener != null) {
            listener.onUpdate((AppInfo) task.getTag(), progress, (byte) 3);
        }
    }

    @Override
    protected void warn(BaseDownloadTask task) {

    }

    /**
     * The listener is told first and the mapping is removed afterwards, so a listener that queries
     * the status still finds the task.
     */
    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        if (listener != null) {
            listener.onUpdate((AppInfo) task.getTag(), progress, (byte) -1);
        }
        taskIds.remove(((AppInfo) task.getTag()).getId());
        String msg = "downloadErr:" + e.getMessage();

    }

    @Override
    protected void completed(BaseDownloadTask task) {
        if (listener != null) {
            listener.onUpdate((AppInfo) task.getTag(), progress, (byte) -3);
        }
        taskIds.remove(((AppInfo) task.getTag()).getId());
    }

    public interface DownloadListener2 {
        void onUpdate(AppInfo info, int progress, byte status);
    }
}
