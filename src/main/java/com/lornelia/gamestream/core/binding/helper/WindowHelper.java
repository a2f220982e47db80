package com.lornelia.gamestream.core.binding.helper;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * 全屏窗口: while enabled, the stream window is kept immersive (status and navigation bars
 * hidden, brought back by a swipe). scheduleDelayed/updateWindowDelayed apply it after a delay,
 * restore shows the bars again. getLeftInset is the width of a display cutout on the left.
 */
public class WindowHelper {
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable applyTask = this::applyImmersive;
    private boolean enabled;

    public WindowHelper(Activity activity) {
        this.activity = activity;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            handler.removeCallbacks(applyTask);
        }
    }

    /** Applies the immersive window after delayMs, if enabled then. */
    public void scheduleDelayed(long delayMs) {
        handler.removeCallbacks(applyTask);
        handler.postDelayed(applyTask, delayMs);
    }

    /** Re-applies the window after a size change, delayMs later. */
    public void updateWindowDelayed(long delayMs) {
        scheduleDelayed(delayMs);
    }

    private void applyImmersive() {
        if (!enabled || activity.isFinishing()) {
            return;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    /** Shows the system bars again. */
    public void restore() {
        handler.removeCallbacks(applyTask);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public int getLeftInset() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetLeft();
    }
}
