/*
 * Base Application that stores itself as a static singleton when constructed and, in onCreate,
 * sets up shared app info, the base library, activity tracking and the activity stack before
 * calling the subclass hooks for SDKs, services and components, in that order. It also offers
 * lookups of the current process name.
 */
package com.lornelia.cloud.components;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.App;
import com.lornelia.cloud.helpers.ActivityLifecycleManager;
import com.lornelia.cloud.util.ActivityStack;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.dlbaselib.base.BaseLibrary;

import java.util.List;

public abstract class DalongApplication extends Application {

    /**
     * Set in the constructor, so getInstance is non-null as soon as the Application object exists,
     * even before onCreate.
     */
    private static DalongApplication  instance;

    public DalongApplication() {
        super();
        DalongApplication.instance = this;
    }

    /**
     * 获取进程名
     */
    protected static String getProcessName(Context context) {
        return getProcessName(context, android.os.Process.myPid());
    }

    public static DalongApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInfo.obtainAppInfo(this);
        BaseLibrary.init(this);
        ActivityLifecycleManager.getInstance().register(this);
        ActivityStack.init(this);
        // When social features are off, none of the three subclass hooks run.
        if (!App.isSocialEnabled()) {
            return;
        }
        initSdks();
        initServices();
        initComponents();
    }

    protected abstract void initComponents();

    protected abstract void initServices();

    protected abstract void initSdks();

    /**
     * 获取进程名
     */
    protected static String getProcessName(Context context, int pid) {
        // A stored false for this preference returns "default" without asking ActivityManager; an
        // unknown pid or an unavailable service or process list yields an empty string.
        if (!AppPrefs.getPref("already_agree_use_app", true)) {
            return "default";
        }
        ActivityManager activityManager = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
        if (activityManager == null){
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }
}
