package com.lornelia.cloud.components.activity.listener;

import android.app.Activity;

/**
 * Lifecycle events of one activity (of the target's class; a null target means every activity),
 * handed on by ActivityManager2. Each event has an empty body by default.
 */
public interface ActivityLifecycleSubscriber {

    Activity getTargetActivity();

    default void onActivityCreate(Activity activity) {
    }

    default void onActivityStart(Activity activity) {
    }

    default void onActivityResume(Activity activity) {
    }

    default void onActivityPause(Activity activity) {
    }

    default void onActivityStop(Activity activity) {
    }

    /** {@code topActivity} is the activity on top once this one is gone, or null. */
    default void onActivityDestroy(Activity activity, Activity topActivity) {
    }
}
