/*
 * Shows short toasts from any thread through one shared instance. Calls made off the main thread
 * are reposted to the main looper, and the previous toast is cancelled so only the newest message
 * is on screen.
 */
package com.lornelia.gamestream.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lornelia.base.components.AppInfo;

/**
 * 串流模块的 Toast: 一个实例，新提示替换旧提示，可在任意线程调用
 */
public class ToastUtil {
    private static final ToastUtil INSTANCE = new ToastUtil();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Toast toast;

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void show(final String msg) {
        if (TextUtils.isEmpty(msg) || AppInfo.getContext() == null) {
            return;
        }
        // Off the main thread the whole call is reposted, checks included, so toast is only read
        // and written on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> show(msg));
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(AppInfo.getContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
