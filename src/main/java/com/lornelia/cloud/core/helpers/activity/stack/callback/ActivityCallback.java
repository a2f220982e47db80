package com.lornelia.cloud.core.helpers.activity.stack.callback;

import android.app.Activity;

/**
 * Told when one activity (the one given at construction) is paused or resumed; registered with
 * ActivityStack.registerCallback.
 */
public abstract class ActivityCallback {
    private final Activity activity;

    public ActivityCallback(Activity activity) {
        this.activity = activity;
    }

    /** The activity whose pauses and resumes are reported. */
    public Activity getActivity() {
        return activity;
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }
}
