/*
 * Reads the display metrics of a context into static fields so other code can get the screen size
 * in pixels and in dp, and the density, without a Context. It also converts between px and dp with
 * rounding. initScreen must run before the fields are read; until then they hold zero.
 */
package com.lornelia.cloud.util.display;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lornelia.cloud.util.Logger;

public class DisplayUtil {

    public static int screenHeight; // px

    public static int screenWidth;  // px
    
    public static float screenWidthDp;  //dp

    public static float screenHeightDp;  //dp
    
    public static  float density;    //屏幕密度  0.75，1，1.5，2，3
    
    public static  int densityDpi;    //屏幕密度 120,160,240,320,480

    /**
     * The dp sizes go through px2dp, so they are rounded to whole dp, e.g. 1080 px at density 3
     * gives 360.
     */
    public static void initScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        densityDpi = dm.densityDpi;
        screenWidth = dm.widthPixels;      //单位为pix
        screenHeight = dm.heightPixels;

        screenWidthDp = px2dp(context, dm.widthPixels);
        screenHeightDp = px2dp(context, dm.heightPixels);

        Logger.logError("BY", "screen : " + screenHeight + " x " + screenWidth + " ; "
                + screenHeightDp + " x " + screenWidthDp
                + " ,density : " + density
                + " , " +densityDpi);

    }

    /**
     * Divides by the density and adds 0.5 before truncating, so positive values round to nearest:
     * 100 px at density 1.5 gives 66.67 + 0.5, which becomes 67.
     */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Mirror of px2dp: 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
