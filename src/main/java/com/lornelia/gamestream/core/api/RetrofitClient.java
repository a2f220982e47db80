package com.lornelia.gamestream.core.api;

import android.os.Handler;
import android.os.Looper;

import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.net.client.HttpClientProvider;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the stream module on the app's hosts: createService on the zk
 * user service, createBusiness on the business center. The callers' Call.enqueue callbacks touch
 * views, so they are delivered on the main thread, as Retrofit does on a device.
 */
public final class RetrofitClient {

    private RetrofitClient() {
    }

    public static <T> T createService(Class<T> service) {
        return create(ApiFactory.getZkBaseUrl(), service);
    }

    public static <T> T createBusiness(Class<T> service) {
        return create(ApiFactory.getBusinessCenterBaseUrl(), service);
    }

    private static <T> T create(String url, Class<T> service) {
        return new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(GsonHelper.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(HttpClientProvider.getInstance().getOkHttpClient())
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .baseUrl(url)
                .build()
                .create(service);
    }
}
