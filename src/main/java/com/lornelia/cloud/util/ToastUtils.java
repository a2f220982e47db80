package com.lornelia.cloud.util;

import android.widget.Toast;

import com.lornelia.base.components.AppInfo;

/**
 * Short toasts on the application context; empty messages are not shown.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(CharSequence msg) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        Toast.makeText(AppInfo.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /** A toast for about the given milliseconds: long above 2 s, else short. */
    public static void show(CharSequence msg, int durationMs) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        Toast.makeText(AppInfo.getContext(), msg, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(AppInfo.getContext().getString(resId));
    }

    public static void showToast(CharSequence msg) {
        show(msg);
    }

    public static void showText(CharSequence msg) {
        show(msg);
    }

    public static void showById(int resId) {
        show(resId);
    }
}
