package com.lornelia.gamestream.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Vendor notch (display cut-out) checks for devices before Android P: Vivo, Oppo and Huawei.
 * Every check returns false/0 when the vendor API is absent.
 */
public final class NotchScreenUtil {

    /** Vivo FtFeature flag for a notch. */
    private static final int VIVO_NOTCH = 0x00000020;

    private NotchScreenUtil() {
    }

    /** Vendor checks are only needed below Android P; from P on the platform reports cut-outs. */
    public static boolean isNotchScreenUtilSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    public static boolean hasNotchInScreenAtVivo(Context context) {
        try {
            Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
            return (boolean) isFeatureSupport.invoke(ftFeature, VIVO_NOTCH);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasNotchInScreenAtOppo(Context context) {
        try {
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasNotchInScreenAtHuawei(Context context) {
        try {
            Class<?> hwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchInScreen = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) hasNotchInScreen.invoke(hwNotchSizeUtil);
        } catch (Throwable e) {
            return false;
        }
    }

    /** Vivo documents a 27dp notch height. */
    public static int getNotchSizeAtVivo(Context context) {
        return dp2px(context, 27);
    }

    /** Oppo documents an 80px notch height. */
    public static int getNotchSizeAtOppo(Context context) {
        return 80;
    }

    /** Huawei reports {width, height}; the height is returned (0 when unknown). */
    public static int getNotchSizeAtHuawei(Context context) {
        try {
            Class<?> hwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method getNotchSize = hwNotchSizeUtil.getMethod("getNotchSize");
            int[] size = (int[]) getNotchSize.invoke(hwNotchSizeUtil);
            return size != null && size.length > 1 ? size[1] : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    private static int dp2px(Context context, float dp) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }
}
