/*
 * Runs tasks on the Android main thread: a caller already on it runs the task inline, any other
 * thread posts it to a Handler bound to the main Looper.
 */
package com.lornelia.cloud.helpers;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.lornelia.gamestream.core.utils.GSLog;

public class MainThreadExecutor {

    private static final String TAG = "DLExecutor";

    private static final class SingletonHolder {
        private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();
    }

    public static MainThreadExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Main-looper handler, created on the first call from a background thread and kept for later
     * calls.
     */
    private Handler mainHandler;

    /**
     * 任务线程不能直接操作UI，所以需要通过切换到主线程来更新UI，这个API提供线程切换功能<br/>
     * 这个API安全地在主线程任务中跳过Handler.post开销
     */
    public void runOnUiThread(@NonNull Runnable task){
        // 已在主线程中的，直接执行，跳过handler.post开销
        Looper curLooper = Looper.myLooper();
        // On the main thread the task has finished when this returns; from other threads it is
        // only queued.
        if(curLooper != null && curLooper == Looper.getMainLooper()) {
            task.run();
            return;
        }

        mainHandler = getHandler();
        try {
            mainHandler.post(task);
        } catch (Exception e) {
            GSLog.info(TAG + " update UI task fail: " + e.getMessage());
        }
    }

    private Handler getHandler(){
        if(mainHandler == null) {
            return new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
