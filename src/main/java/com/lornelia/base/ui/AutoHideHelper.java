package com.lornelia.base.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shows the screen's controls and hides them again after a delay, together with the system bars
 * named by the given system UI flags (e.g. {@link View#SYSTEM_UI_FLAG_HIDE_NAVIGATION}).
 */
public class AutoHideHelper {
    private final Activity activity;
    private final long delayMs;
    private final int systemUiFlags;
    private final OnVisibilityChangeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = this::hide;
    private boolean shown = true;

    public interface OnVisibilityChangeListener {
        /** true: the controls are shown; false: they are hidden. */
        void onVisibilityChange(boolean dimissOrShow);
    }

    public AutoHideHelper(Activity activity, int delaySeconds, int systemUiFlags, OnVisibilityChangeListener listener) {
        this.activity = activity;
        this.delayMs = delaySeconds * 1000L;
        this.systemUiFlags = systemUiFlags;
        this.listener = listener;
    }

    /** Starts the countdown to hiding. */
    public void start() {
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, delayMs);
    }

    /** Hides shown controls, or shows hidden ones and starts the countdown again. */
    public void toggle() {
        if (shown) {
            hide();
        } else {
            show();
        }
    }

    private void show() {
        shown = true;
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~systemUiFlags);
        listener.onVisibilityChange(true);
        start();
    }

    private void hide() {
        handler.removeCallbacks(hideTask);
        shown = false;
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | systemUiFlags);
        listener.onVisibilityChange(false);
    }
}
