package com.lornelia.games.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stream settings (resolution, frame rate, bitrate in kbps, video format and a few switches),
 * worked out from the choices kept in the stream settings store that
 * {@link com.lornelia.base.io.data.SPController} writes: the resolution/frame-rate position, the
 * quality grade and the H.265 choice.
 */
public class PreferenceConfiguration {
    /** The store shared with SPController. */
    public static final String PREF_NAME = "dl_stream_settings";

    public static final String KEY_QUALITY = "key_quality";
    public static final String KEY_RESOLUTION_FPS_POSITION = "key_resolution_fps_position";
    /** 0 automatic, 1 H.265 forced off, -1 H.265 forced on. */
    public static final String KEY_VIDEO_FORMAT = "key_video_format";
    public static final String KEY_51_SURROUND = "key_enable_51_surround";
    public static final String KEY_USB_DRIVER = "key_enable_usb_driver";
    public static final String KEY_DISABLE_FRAME_DROP = "key_disable_frame_drop";
    public static final String KEY_UNLOCK_FPS = "key_unlock_fps";

    /** Bitrates (kbps) of the quality grades 0 low, 1 normal, 2 high, 3 ultra clear; 4 is automatic. */
    public static final int[] GRADE_BITRATES = {2000, 4000, 6000, 8000};
    public static final int DEFAULT_GRADE = 2;
    /** width, height, fps per position of the resolution list. */
    public static final int[][] RESOLUTION_FPS = {{1920, 1080, 60}, {1280, 720, 60}, {1920, 1080, 30}, {1280, 720, 30}};

    public int width;
    public int height;
    public int fps;
    public int bitrate;
    public int videoFormat;
    public boolean enable51Surround;
    public boolean enableUsbDriver;
    public boolean disableFrameDrop;
    public boolean unlockFps;

    /** The stored resolution position, 0 when unset or out of range. */
    public static int resolutionPosition(SharedPreferences prefs) {
        int position = prefs.getInt(KEY_RESOLUTION_FPS_POSITION, 0);
        return position >= 0 && position < RESOLUTION_FPS.length ? position : 0;
    }

    /** The bitrate of the stored grade; the automatic grade uses the default grade's bitrate. */
    public static int gradeBitrate(SharedPreferences prefs) {
        int grade = prefs.getInt(KEY_QUALITY, DEFAULT_GRADE);
        return GRADE_BITRATES[grade >= 0 && grade < GRADE_BITRATES.length ? grade : DEFAULT_GRADE];
    }

    public static PreferenceConfiguration readPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        PreferenceConfiguration config = new PreferenceConfiguration();
        int[] resolution = RESOLUTION_FPS[resolutionPosition(prefs)];
        config.width = resolution[0];
        config.height = resolution[1];
        config.fps = resolution[2];
        config.bitrate = gradeBitrate(prefs);
        config.videoFormat = prefs.getInt(KEY_VIDEO_FORMAT, 0);
        config.enable51Surround = prefs.getBoolean(KEY_51_SURROUND, false);
        config.enableUsbDriver = prefs.getBoolean(KEY_USB_DRIVER, false);
        config.disableFrameDrop = prefs.getBoolean(KEY_DISABLE_FRAME_DROP, false);
        config.unlockFps = prefs.getBoolean(KEY_UNLOCK_FPS, false);
        return config;
    }
}
