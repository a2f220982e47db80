/*
 * Runs work off the main thread on a lazily built CallbackThreadPoolExecutor, posts work to the
 * main looper, and lets a caller attach a callback that fires when its task completes.
 * executeWithCallback stores the callback under the runnable's toString(), and the pool's
 * afterExecute removes and invokes it.
 */
package com.lornelia.cloud.util;

import android.os.Handler;
import android.os.Looper;

import com.lornelia.cloud.callback.VoidCallback;
import com.lornelia.cloud.util.threadpool.CallbackThreadPoolExecutor;
import com.lornelia.gamestream.core.utils.GSLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ThreadUtil {
    public static final ThreadUtil INSTANCE = new ThreadUtil();
    private static final String TAG = "ThreadUtil";
    private ExecutorService executor;
    private final Map<String, VoidCallback> pendingCallbacks;

    private ThreadUtil() {
        pendingCallbacks = Collections.synchronizedMap(new HashMap<String, VoidCallback>());
    }

    public void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void execute(Runnable runnable) {
        ExecutorService executor = getExecutor();
        // If the pool could not be built, each task runs on a new thread; afterExecute then never
        // runs, so callbacks registered for those tasks are not invoked.
        if (executor != null) {
            executor.execute(runnable);
        } else {
            //兼容线程池初始化失败的解决方案
            new Thread(runnable).start();
        }
    }

    public void executeWithCallback(Runnable runnable, VoidCallback callback) {
        // Keys are toString() values, so registering the same runnable twice keeps only the latest
        // callback.
        pendingCallbacks.put(runnable.toString(), callback);
        execute(runnable);
    }

    private synchronized ExecutorService getExecutor() {
        // A failed construction leaves executor null, so the next call tries again.
        if (executor == null) {
            try {
                executor = new CallbackThreadPoolExecutor() {
                    @Override
                    protected void afterExecute(Runnable runnable, Throwable th) {
                        super.afterExecute(runnable, th);
                        // 任务执行完后取出并触发对应的回调
                        String key = runnable.toString();
                        VoidCallback callback = ThreadUtil.this.pendingCallbacks.remove(key);
                        if (callback != null) {
                            // The callback fires whether or not the task threw, since th is not
                            // checked.
                            callback.callback();
                        }
                    }
                };
                GSLog.info("ThreadUtil create success");
            } catch (Exception e) {
                //try-catch 避免线程池初始化失败导致的APP闪退
            }
        }
        return executor;
    }
}
