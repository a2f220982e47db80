package com.lornelia.base.util;

import android.app.Activity;

/**
 * Activity helpers.
 */
public class ActivityUtils {

    /** The activity exists and is neither finishing nor destroyed. */
    public static boolean isValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
