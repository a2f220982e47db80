package com.lornelia.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Knows the activity in front: registered on the application by
 * {@link com.lornelia.base.components.AppInfo#obtainAppInfo}, it follows the activities as they
 * resume.
 */
public class ActivityMgr implements Application.ActivityLifecycleCallbacks {
    private static final ActivityMgr INSTANCE = new ActivityMgr();

    private WeakReference<Activity> current = new WeakReference<>(null);
    private Application registeredOn;

    public static ActivityMgr getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (registeredOn != application) {
            application.registerActivityLifecycleCallbacks(this);
            registeredOn = application;
        }
    }

    /** The activity in front, or null when none has been seen or it is gone. */
    public Activity getCurrentActiviy() {
        return current.get();
    }

    /**
     * True when there is no activity in front to show the screenshot-share dialog over (none seen,
     * gone, or finishing).
     */
    public boolean isShareBlocked() {
        Activity activity = current.get();
        return activity == null || activity.isFinishing();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
