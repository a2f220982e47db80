/*
 * Decides whether the device's full physical display is long, meaning its long side is at least
 * 1.97 times its short side. The answer is stored in static fields and reused for all later calls.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class ScreenRatioUtil {
    private static volatile boolean longScreen;
    private static volatile boolean initialized;

    public static boolean isLongScreen(Context context) {
        if (initialized) {
            return longScreen;
        }

        // The flag is set before measuring, so the first result, including false on API levels
        // below 21, is kept whatever context is passed later.
        initialized = true;
        longScreen = false;

        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();

            Point point = new Point();
            // getRealSize includes the system bar areas, so the ratio reflects the whole panel.
            // For example, 2340x1080 gives about 2.17 (long) and 1920x1080 gives about 1.78 (not
            // long).
            display.getRealSize(point);

            float longSide = 0;
            float shortSide = 0;

            int width = point.x;
            int height = point.y;
            // The sides are ordered by length so the ratio is the same in portrait and landscape.
            if (width < height) {
                longSide = (float) height;
                shortSide = (float) width;
            } else {
                longSide = (float) width;
                shortSide = (float) height;
            }

            if (longSide / shortSide >= 1.97f) {
                longScreen = true;
            }
        }


        return longScreen;
    }
}
