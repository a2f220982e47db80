package com.lornelia.cloud.util;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Screen state of the activity in front (from {@link ActivityStack}), for the soft-keyboard margin.
 */
public final class ScreenUtils2 {

    private ScreenUtils2() {
    }

    /**
     * The screen offset: the top inset of the display cut-out (notch) of the activity in front,
     * 0 without a cut-out, before API 28 or when no activity is shown.
     */
    public static int getOffset() {
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /** True while the activity in front is in multi-window (split-screen) mode. */
    public static boolean isFlagged() {
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && activity.isInMultiWindowMode();
    }
}
