package com.lornelia.gamestream.core.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A tip shown in the middle of the screen (keyboard editor and menu hints); a new tip replaces
 * the shown one.
 */
public class TipToast {

    private static final TipToast INSTANCE = new TipToast();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Toast toast;

    public static TipToast getInstance() {
        return INSTANCE;
    }

    public void show(Context context, String msg) {
        show(context, msg, 2000);
    }

    /** {@code durationMs} over 2000 ms shows the tip for the long toast time. */
    public void show(final Context context, final String msg, final int durationMs) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> show(context, msg, durationMs));
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg,
                durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
