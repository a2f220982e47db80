package com.lornelia.cloud.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.lornelia.base.components.AppInfo;

/**
 * Turns the location of a saved picture into a file path: a content:// URI is looked up in the
 * media store, a file:// URI loses its scheme, and a plain path is returned as it is.
 */
public final class FilePathUtil {
    private FilePathUtil() {
    }

    public static String resolvePath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://")) {
            return Uri.parse(path).getPath();
        }
        if (!path.startsWith("content://")) {
            return path;
        }
        String[] projection = {MediaStore.Images.ImageColumns.DATA};
        try (Cursor cursor = AppInfo.getContext().getContentResolver()
                .query(Uri.parse(path), projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            }
        } catch (RuntimeException e) {
            Log.w("FilePathUtil", "cannot resolve " + path, e);
        }
        return path;
    }
}
