package com.lornelia.cloud.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.lornelia.base.components.AppInfo;

import java.io.File;

/**
 * Installs downloaded APKs of the app and reads installed versions.
 */
public final class ApkInstaller {
    /** checkApk: the file is an APK of this app. */
    public static final String APK_VALID = "0";
    /** checkApk: the file can't be read as an APK. */
    public static final String APK_UNREADABLE = "1";
    /** checkApk: the APK is of another package. */
    public static final String APK_OTHER_PACKAGE = "2";

    private ApkInstaller() {
    }

    /** The app may hand APKs to the system installer (always before Android 8). */
    public static boolean isInstallAllowed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        return AppInfo.getContext().getPackageManager().canRequestPackageInstalls();
    }

    /** Opens the system installer for the APK file. */
    public static void install(Context context, String apkPath) {
        Uri uri = FileUtils.getFileUri(new File(apkPath), context);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static void installApk(Context context, String apkPath) {
        install(context, apkPath);
    }

    /** {@link #APK_VALID} when the file is an APK of this app, else why not. */
    public static String checkApk(Context context, String apkPath) {
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (archive == null) {
            return APK_UNREADABLE;
        }
        return context.getPackageName().equals(archive.packageName) ? APK_VALID : APK_OTHER_PACKAGE;
    }

    /** The installed version name of the package; "" when it is not installed. */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context, String packageName) {
        return getVersionName(context, packageName);
    }

    /** The installed version code of the package; 0 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
