/*
 * Builds app file locations: a "dlCloudPc" folder under the app cache, a "CloudPC" folder in the
 * shared Pictures directory, and timestamped JPEG names inside it. getFileUri turns a File into a
 * content Uri through FileProvider, and copyFile moves bytes through StreamUtils.copy.
 */
package com.lornelia.cloud.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.lornelia.cloud.core.io.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    private static final String APP_DIR_NAME = "CloudPC";

    @Nullable
    public static String getCacheDirPath(@NonNull Context context) {
        File cacheDir = context.getApplicationContext().getCacheDir();
        if (cacheDir == null) {
            return null;
        }

        // Returns null when getCacheDir gives null or when ensureDirectory throws.
        String dirPath = cacheDir.getAbsolutePath() + "/dlCloudPc";

        try {
            ensureDirectory(dirPath);
            return dirPath;
        } catch (Exception e) {
            return null;
        }
    }


    public static File getPicturesFile(String name) {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), APP_DIR_NAME);
        // The folder is created if missing; the returned File is only a path, and nothing is
        // written to it.
        file.mkdirs();
        return new File(file, name);
    }

    public static boolean ensureDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // True if the path exists, even as a regular file, or if it was created along with any
        // missing parents.
        return file.exists() || file.mkdirs();
    }

    public static void copyFile(File src, File dst) throws IOException {
        // try-with-resources closes both streams even when the copy throws. FileOutputStream
        // truncates an existing dst.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            StreamUtils.copy(in, out);
        }
    }

    public static File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        File image = getPicturesFile(imageFileName);
        return image;
    }

    public static Uri getFileUri(File file, Context context) {
        // The authority must match a FileProvider declared in the manifest and the file must lie
        // under its configured paths, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, "com.lornelia.cloud.tvming.fileProvider", file);
    }
}
