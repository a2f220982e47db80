/*
 * Holds one shared screen size that starts at 1080x1920 until refreshScreenSize reads the real
 * pixel dimensions from the system display metrics.
 */
package com.lornelia.cloud.helpers;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.lornelia.gamestream.core.utils.GSLog;

public class GlobalConfig {
    private static final String TAG = "GlobalConfig";

    public int screenWidth = 1080;
    public int screenHeight = 1920;

    private static final class SingletonHolder {
        private static final GlobalConfig INSTANCE = new GlobalConfig();
    }

    public static GlobalConfig getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public static Rect getScreenRect(){
        // Resources.getSystem() gives the system display metrics without needing a Context.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        Rect rect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        GSLog.info(TAG + " 宽高： " + rect.width() + " " + rect.height());
        return rect;
    }

    public void refreshScreenSize(){
        // getScreenRect is called twice, so each refresh logs the size twice.
        this.screenWidth = getScreenRect().width();
        this.screenHeight = getScreenRect().height();
    }
}
