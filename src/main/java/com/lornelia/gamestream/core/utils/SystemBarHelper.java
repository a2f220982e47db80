/*
 * Colours the activity's status bar and switches its icons to the dark set. tintStatusBar can
 * darken the colour first through darken, and setStatusBarDarkMode works on the decor view's flags
 * on its own.
 */
package com.lornelia.gamestream.core.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏: colour (with an extra darkening alpha 0..1) and dark status-bar icons.
 */
public class SystemBarHelper {

    public static void tintStatusBar(Activity activity, int color, float alpha) {
        Window window = activity.getWindow();
        // The window paints the setStatusBarColor colour only when it draws system bar
        // backgrounds, and a translucent status flag would override it, so both flags are set
        // first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(alpha <= 0 ? color : darken(color, alpha));
    }

    private static int darken(int color, float alpha) {
        // Scales each RGB channel by 1 - alpha, with alpha capped at 1 and the colour's own alpha
        // kept: alpha 0.3 turns red 200 into 140, and alpha 1 or more gives black.
        float keep = 1 - Math.min(1f, alpha);
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }

    /** Dark icons on a light status bar. */
    public static void setStatusBarDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
