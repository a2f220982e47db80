package com.lornelia.base.util;

import android.app.Activity;

/**
 * Device and activity checks for the stream screens.
 */
public class DeviceUtil {

    /** Whether the activity can still show or change windows (not finishing or destroyed). */
    public static boolean isSupported(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
