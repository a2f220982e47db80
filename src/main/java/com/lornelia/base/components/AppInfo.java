package com.lornelia.base.components;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lornelia.base.ActivityMgr;

/**
 * 应用基础信息: application context, version code/name and develop mode, taken once from the
 * package in {@link #obtainAppInfo(Context)} (called by the application and by GameStreamInit),
 * which also starts {@link ActivityMgr} on the application.
 */
public class AppInfo {
    private static Context sContext;
    private static int sVersionCode;
    private static String sVersionName = "";
    private static boolean sDevelopMode;
    private static boolean sShowShare;

    public static void obtainAppInfo(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        try {
            PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            sVersionCode = info.versionCode;
            sVersionName = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            sVersionCode = 0;
            sVersionName = "";
        }
        if (sContext instanceof Application) {
            ActivityMgr.getInstance().init((Application) sContext);
        }
        // Develop mode is a debuggable build.
        sDevelopMode = (sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getVersionCode() {
        return sVersionCode;
    }

    public static String getVersionName() {
        return sVersionName;
    }

    public static boolean isDevelopMode() {
        return sDevelopMode;
    }

    /** The share entry of the in-game setting menu; off unless a share channel is set up. */
    public static boolean isShowShare() {
        return sShowShare;
    }
}
