/*
 * Keeps one process-wide OkHttp client behind a lazily created singleton, built by the first init
 * call and returned by getOkHttpClient.
 */
package com.lornelia.base.communication.http.okhttp;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The shared OkHttp client, made once by init(Context) with 15 s connect, read and write
 * timeouts. getOkHttpClient is null until then.
 */
public class OkHttpManager {
    private static final int TIMEOUT_SECONDS = 15;

    private OkHttpClient okHttpClient;

    private OkHttpManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the singleton is created lazily
     * and exactly once.
     */
    private static final class Holder {
        private static final OkHttpManager INSTANCE = new OkHttpManager();
    }

    public static OkHttpManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The context is not used; only the first call builds the client, later calls leave it
     * unchanged, and the lock stops two concurrent first calls from building two.
     */
    public synchronized void init(Context context) {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * Synchronized like init, so a thread reading here sees a client built under the lock.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
