package com.lornelia.dlbaselib.utils;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

/**
 * The system navigation bar of a screen.
 */
public class NavigationBarUtils {

    /** Whether a navigation bar takes part of the screen (the usable height is less than the real one). */
    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        return real.y != usable.y || real.x != usable.x;
    }

    public static int getNavigationBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
