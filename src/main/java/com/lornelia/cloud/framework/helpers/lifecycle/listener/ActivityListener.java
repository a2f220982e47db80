package com.lornelia.cloud.framework.helpers.lifecycle.listener;

import android.app.Activity;

/**
 * Told once when the app leaves the given activity: another activity comes to the front, or the
 * activity is destroyed (then {@code current} is null). Registered with ActivityListenerRegistry.
 */
public abstract class ActivityListener {
    private final Activity activity;

    public ActivityListener(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public abstract void onActivityChanged(Activity prev, Activity current);
}
