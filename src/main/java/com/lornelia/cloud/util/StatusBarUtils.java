package com.lornelia.cloud.util;

import android.app.Activity;

import androidx.core.content.ContextCompat;

/**
 * Status bar chores.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /** Paints the status bar with the colour resource. */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
