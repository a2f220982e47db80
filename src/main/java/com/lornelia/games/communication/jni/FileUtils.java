/*
 * Appends text lines to a file named fecLog.txt, choosing by Android version between a fixed
 * sdcard path and the public Downloads folder. It also offers folder and file creation helpers and
 * a raw byte writer aimed at the same sdcard file. Each method catches its own exceptions and at
 * most prints a stack trace, so callers get no error signal.
 */
package com.lornelia.games.communication.jni;

import android.os.Build;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {
    private static final String TAG = "FileUtils";

    public  static  void  writeLog(String logContent){
        // Below Android 10 (API 29) lines go to the fixed sdcard path; from Android 10 on they go
        // to the Downloads folder.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            //旧版可以写入到sdcard
            writeLogToSdcard(logContent);
        }else {
            //新版写入公共下载目录
            writeLogToDownloads(logContent);
        }
    }

    //创建文件夹
    public static void createFolder(String path) {
        try {
            File folder = new File(path);
            if (!folder.exists()) {
                // mkdirs creates any missing parent directories, and its result is ignored.
                folder.mkdirs();
            }
        } catch (Exception e) {
            // The error text is only kept in a local variable; the exception is not rethrown.
            String error = "生成文件夹错误: " + e.toString();
        }
    }


    //往txt文件写入内容
    public static void writeLogToDownloads(String content) {
        // Each entry ends with CRLF, so every call adds exactly one line.
        String  newTxt = content+"\r\n";
        try {
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .toString()+"/fecLog.txt";
            File file = new File(filePath);
            if (!file.exists()) {
                String created = "创建文件: " + filePath;
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            //在文件内容末尾追加新内容
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            try {
                // Seeking to the current length makes the write an append. Mode "rwd" makes each
                // content write reach storage synchronously, and getBytes uses the platform
                // default charset.
                raf.seek(file.length());
                raf.write(newTxt.getBytes());
            } finally {
                raf.close();
            }
            String success = "writeTxtToFile: " + "写入成功" + filePath;
        } catch (IOException e) {
            String error = "写入错误: " + e.toString();
        }

    }
    public static void writeLogToSdcard(String content) {
        String logName = "fecLog.txt";
        String logdir = "/sdcard/data/data/";

        // createFile already makes the folder and file, so the existence check below normally
        // finds the file present.
        FileUtils.createFile(logdir, logName);
        String filePath = logdir + logName;
        String newTxt = content+"\r\n";
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                String created = "创建文件: " + filePath;
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            //在文件内容末尾追加新内容
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            try {
                raf.seek(file.length());
                raf.write(newTxt.getBytes());
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            String error = "写入错误: " + e.toString();
        }
    }

    /**
     * 创建文件
     *
     * @param dir      目录
     * @param filename 文件名
     * @return 文件
     */
    public static File createFile(String dir, String filename) {
        // dir is concatenated directly with filename, so it must end with a separator, as in
        // "/sdcard/data/data/" + "fecLog.txt". The File object is returned whether or not creation
        // succeeded.
        FileUtils.createFolder(dir);
        File file = null;
        try {
            file = new File(dir + filename);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            String error = "生成文件错误: " + e.toString();
        }
        return file;
    }

    public static File writeBytesToLog(byte[] bytes) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        FileUtils.createFile("/sdcard/data/data/", "fecLog.txt");
        String filePath = "/sdcard/data/data/" +"fecLog.txt";
        File file = null;
        try {
            file = new File(filePath);
            // The stream is opened without append, so this replaces the whole content of the same
            // fecLog.txt that writeLogToSdcard appends to.
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);

            bos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (bos != null) {
                try {
                    // Closing the buffered stream also closes the FileOutputStream beneath it.
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        }
        return file;
    }
}
