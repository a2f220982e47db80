package com.lornelia.cloud.net.client;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The OkHttp client of the app's own APIs: every request carries the session headers added by
 * TokenInterceptor (Token, platform_id, Authorization, PubParam).
 */
public final class HttpClientProvider {

    private static final int TIMEOUT_SECONDS = 15;

    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new TokenInterceptor())
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();

    private HttpClientProvider() {
    }

    public static HttpClientProvider getInstance() {
        return Holder.INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    private static final class Holder {
        private static final HttpClientProvider INSTANCE = new HttpClientProvider();
    }
}
