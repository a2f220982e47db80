package com.lornelia.gamestream.core.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The in-game toast: one toast at a time (a new one replaces the shown one), callable from any
 * thread. {@link #release} drops the shown toast when the stream screen goes away.
 */
public class ToastHelper {

    /** {@link #showAt} position: the top of the screen. */
    public static final int POSITION_TOP = 3;

    private static final ToastHelper INSTANCE = new ToastHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Toast toast;

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    public void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /** {@code duration} is Toast.LENGTH_SHORT/LONG or a time in ms (over 2000 ms counts as long). */
    public void show(Context context, String msg, int duration) {
        showAt(context, msg, duration, 0);
    }

    /** Shows the toast at {@code position} ({@link #POSITION_TOP}, or the default place). */
    public void showAt(final Context context, final String msg, final int duration, final int position) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> showAt(context, msg, duration, position));
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        int length = duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        toast = Toast.makeText(context.getApplicationContext(), msg, length);
        if (position == POSITION_TOP) {
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        toast.show();
    }

    /** Hides the shown toast, if any. */
    public void release() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
