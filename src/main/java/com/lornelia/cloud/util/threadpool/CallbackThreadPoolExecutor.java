package com.lornelia.cloud.util.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's background pool, one thread a processor core (idle threads end after 30 s), meant to be
 * subclassed with an afterExecute that tells callers their task has finished.
 */
public class CallbackThreadPoolExecutor extends ThreadPoolExecutor {
    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

    public CallbackThreadPoolExecutor() {
        super(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        allowCoreThreadTimeOut(true);
    }
}
