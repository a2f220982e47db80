/*
 * show does the work; showToast forwards to it and showResToast resolves a string resource first,
 * so all three share its checks and its threading.
 */
package com.lornelia.dlbaselib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lornelia.dlbaselib.base.AppContext;

/**
 * Short toasts on the application context, from any thread; empty texts are not shown.
 */
public class ToastUtil2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(CharSequence text) {
        final Context context = AppContext.get();
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Toasts need a thread with a looper; off the main thread the call is posted to the main
        // looper's handler, so the toast appears later rather than at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showResToast(int resId) {
        Context context = AppContext.get();
        if (context != null) {
            show(context.getString(resId));
        }
    }
}
