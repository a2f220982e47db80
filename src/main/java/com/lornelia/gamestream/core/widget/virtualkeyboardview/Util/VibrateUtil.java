package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

import android.content.Context;
import android.os.Vibrator;

/** The short vibration of a pressed virtual key, on while {@link #enabled} (the press-vibration setting). */
public final class VibrateUtil {

    private static final long DURATION_MS = 20;
    private static final VibrateUtil INSTANCE = new VibrateUtil();

    /** The press-vibration setting of the float menu. */
    public static boolean enabled = false;

    private VibrateUtil() {
    }

    public static VibrateUtil getInstance() {
        return INSTANCE;
    }

    public void vibrate(Context context) {
        if (!enabled || context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(DURATION_MS);
        }
    }
}
