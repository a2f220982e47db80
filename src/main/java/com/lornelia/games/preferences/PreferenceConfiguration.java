package com.lornelia.games.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stream settings (resolution, frame rate, bitrate in kbps, video format and a few switches),
 * read from the stream settings store that {@link com.lornelia.base.io.data.SPController} writes.
 */
public class PreferenceConfiguration {
    /** The store shared with SPController. */
    public static final String PREF_NAME = "dl_stream_settings";

    public static final String KEY_WIDTH = "key_stream_width";
    public static final String KEY_HEIGHT = "key_stream_height";
    public static final String KEY_FPS = "key_stream_fps";
    public static final String KEY_BITRATE = "key_stream_bitrate";
    /** 0 automatic, 1 H.265 forced off, -1 H.265 forced on. */
    public static final String KEY_VIDEO_FORMAT = "key_video_format";
    public static final String KEY_51_SURROUND = "key_enable_51_surround";
    public static final String KEY_USB_DRIVER = "key_enable_usb_driver";
    public static final String KEY_DISABLE_FRAME_DROP = "key_disable_frame_drop";
    public static final String KEY_UNLOCK_FPS = "key_unlock_fps";

    public static final int DEFAULT_WIDTH = 1920;
    public static final int DEFAULT_HEIGHT = 1080;
    public static final int DEFAULT_FPS = 60;
    public static final int DEFAULT_BITRATE = 6000;

    public int width;
    public int height;
    public int fps;
    public int bitrate;
    public int videoFormat;
    public boolean enable51Surround;
    public boolean enableUsbDriver;
    public boolean disableFrameDrop;
    public boolean unlockFps;

    public static PreferenceConfiguration readPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        PreferenceConfiguration config = new PreferenceConfiguration();
        config.width = prefs.getInt(KEY_WIDTH, DEFAULT_WIDTH);
        config.height = prefs.getInt(KEY_HEIGHT, DEFAULT_HEIGHT);
        config.fps = prefs.getInt(KEY_FPS, DEFAULT_FPS);
        config.bitrate = prefs.getInt(KEY_BITRATE, DEFAULT_BITRATE);
        config.videoFormat = prefs.getInt(KEY_VIDEO_FORMAT, 0);
        config.enable51Surround = prefs.getBoolean(KEY_51_SURROUND, false);
        config.enableUsbDriver = prefs.getBoolean(KEY_USB_DRIVER, false);
        config.disableFrameDrop = prefs.getBoolean(KEY_DISABLE_FRAME_DROP, false);
        config.unlockFps = prefs.getBoolean(KEY_UNLOCK_FPS, false);
        return config;
    }
}
