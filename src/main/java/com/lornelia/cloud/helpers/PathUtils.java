/*
 * String helpers for '/'-separated paths. The last separator splits parent from file name, and a
 * dot counts as an extension only if it comes after that separator. The public helpers are built
 * on lastSeparatorIndex and lastExtensionIndex.
 */
package com.lornelia.cloud.helpers;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class PathUtils {

    private PathUtils() {
    }

    /**
     * 获取文件名字(不包括扩展名)
     */
    @NonNull
    public static String getNameWithoutExtension(@NonNull String path) {
        return removeExtension(getFileName(path));
    }

    private static final char SEPARATOR = '/';
    private static final char EXTENSION_SEPARATOR = '.';

    /**
     * 获取上一级的路径
     */
    @NonNull
    public static String getParent(@NonNull String path) {
        int index = lastSeparatorIndex(path);
        if (index != -1) {
            return path.substring(0, index);  //返回上一级目录string
        } else {
            // A path without '/' has no parent and yields ".", so getParentWithSeparator returns
            // "./".
            return ".";
        }
    }

    /**
     * 获取上一级目录路径
     */
    @NonNull
    public static String getParentWithSeparator(@NonNull String path) {
        return getParent(path) + SEPARATOR;
    }

    @NonNull
    public static String getExtension(@NonNull String path) {
        String extension = "";
        int index = lastExtensionIndex(path);
        if (index != -1) {
            extension = path.substring(index + 1);
        }
        return extension;
    }

    /**
     * 获取文件名(包括扩展名)
     */
    @NonNull
    public static String getFileName(@NonNull String path) {
        // With no separator the index is -1, so substring(0) returns the whole path.
        return path.substring(lastSeparatorIndex(path) + 1);  //返回文件名string
    }

    public static int lastExtensionIndex(@NonNull String path) {
        int lastSeparatorIndex = lastSeparatorIndex(path);
        int dotIndex = path.lastIndexOf(EXTENSION_SEPARATOR);  //返回路径最后一个.号的位置
        // Keeps dots in directory names from counting: for "a.b/c" the dot is at 1 and the slash
        // at 3, so -1; for "a/b.txt" the result is 3.
        if (lastSeparatorIndex > dotIndex) {  //如果"/"大于"."就返回-1
            return -1;
        }
        return dotIndex;
    }

    public static int lastSeparatorIndex(@NonNull String path) {
        return path.lastIndexOf(SEPARATOR);
    }

    public static boolean isValidFileName(@NonNull String name) {
        // indexOf(0) looks for the NUL character; a name may contain neither NUL nor '/'.
        return !TextUtils.isEmpty(name) && name.indexOf(SEPARATOR) == -1 && name.indexOf(0) == -1;
    }

    public static boolean isValidPath(@NonNull String path) {
        // Unlike a file name, a path may contain '/' but still not NUL.
        return !TextUtils.isEmpty(path) && path.indexOf(0) == -1;
    }

    /**
     * 移除拓展名
     */
    @NonNull
    public static String removeExtension(@NonNull String path) {
        // Only the last extension goes: "a/b.tar.gz" becomes "a/b.tar".
        int index = lastExtensionIndex(path);
        if (index != -1) {
            return path.substring(0, index); //返回除去扩展名的部分
        } else {
            return path;
        }
    }

    /**
     * 替换路径的拓展名
     */
    @NonNull
    public static String replaceExtension(@NonNull String path, @NonNull String newExtension) {
        String noExtension = removeExtension(path);
        // An empty new extension strips the old one without adding a dot:
        // replaceExtension("a/b.txt", "") gives "a/b".
        if (!TextUtils.isEmpty(newExtension)) {
            noExtension += EXTENSION_SEPARATOR + newExtension;
        }
        return noExtension;
    }
}
