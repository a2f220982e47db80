package com.lornelia.cloud.util;

import android.content.Context;
import android.os.Build;

/**
 * Device facts the splash and home pages record.
 */
public class DeviceUtil {

    /**
     * The device as one line (maker, model, Android release), recorded as the permission-data
     * user id at launch.
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * The count the home page stores in AppConstants.pendingCount when it opens. Its one caller
     * does not tell what was counted and nothing reads the value, so nothing is counted here: 0,
     * the value pendingCount starts with.
     */
    public static int detect(Context context) {
        return 0;
    }

    /**
     * Whether the mine page hides its "邀请有奖" feature on this device. Its one caller does not tell
     * which devices were meant, so none is: false.
     */
    public static boolean isRestrictedDevice() {
        return false;
    }
}
