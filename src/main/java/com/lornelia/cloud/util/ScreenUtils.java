/*
 * Gives screen size, status bar height and dp/sp to pixel conversions, all read from
 * Resources.getSystem(), so callers need no activity or application context.
 */
package com.lornelia.cloud.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size and dp/sp conversions, from the system display metrics (no context needed).
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** dp to pixels, rounded. */
    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: 1 dp at density 2.625 gives 2.625, which becomes 3 here but
        // 2 in dpToPxInt.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
    }

    /** dp to pixels, truncated. */
    public static int dpToPxInt(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    public static int spToPx(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // getIdentifier returns 0 when the platform has no such dimen, so the height falls back to
        // 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
