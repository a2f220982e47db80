/*
 * Builds Retrofit service proxies for three base URLs over one shared OkHttp client. getApi maps
 * an integer type to a base URL from ApiConfig, then reuses a cached BaseApi for that URL or
 * builds one through buildRetrofit, which always plugs in the static client from buildHttpClient.
 * That client is created once and adds the same header set to every request, so all three services
 * share timeouts and identity headers. createSslSocketFactory is a standalone helper that builds a
 * TLS socket factory.
 */
package com.lornelia.cloud.net.client;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.net.api.ApiConfig;
import com.lornelia.cloud.net.api.BaseApi;
import com.lornelia.cloud.util.AppPrefs;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private ApiClient() {
    }

    /**
     * Holder idiom: the JVM initializes this class, and so creates the single ApiClient, only on
     * the first getInstance call.
     */
    private static class InstanceHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    /**
     * Set lazily by buildHttpClient and then shared by every Retrofit instance built in this
     * class.
     */
    private static OkHttpClient httpClient = null;


    public static OkHttpClient buildHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // The lambda runs once per request, so the token and pref values are read at send time
            // rather than when the client is built; a token change applies to the next call
            // without rebuilding the client.
            builder.addInterceptor((Interceptor.Chain chain) -> chain.proceed(
                            chain.request()
                                    .newBuilder()
                                    .addHeader("platform","1")
                                    .addHeader("styleType","1")
                                    .addHeader("Token", AppPrefs.getWssToken())
                                    .addHeader("version",String.valueOf(AppInfo.getVersionCode()))
                                    .addHeader("Authorization", "Bearer " + AppPrefs.getWssToken())
                                    .addHeader("appKey",(String)AppPrefs.getOsPref("OsAppKey",""))
                                    .addHeader("partnalId",(String)AppPrefs.getOsPref("OsPartnalId",""))
                                    .addHeader("channelId",(String)AppPrefs.getOsPref("OsChannelId",""))
                                    .build()
                    )
            );

            // Connect, read and write each time out after 10 seconds, for all three base URLs
            // alike.
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            httpClient = builder.build();
        }
        return httpClient;
    }



    /**
     * One slot per type accepted by getApi (0, 1 and 2); it also sets the initial capacity of the
     * cache map.
     */
    public static final int API_TYPE_COUNT = 3;

    public static ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final Map<String, BaseApi> apiCache = Collections.synchronizedMap(new HashMap<>(API_TYPE_COUNT));

    private Retrofit retrofit;

    private BaseApi currentApi;


    /**
     * Example: type 1 resolves to SECONDARY_URL; the first call builds and caches a proxy, and
     * later calls return that same proxy. Any other type leaves baseUrl null, and that result is
     * never cached.
     */
    public BaseApi getApi(int type) {
        String baseUrl = null;
        if (type == 0) {
            baseUrl = ApiConfig.BASE_URL;
        } else if (type == 1) {
            baseUrl = ApiConfig.SECONDARY_URL;
        } else if (type == 2) {
            baseUrl = ApiConfig.TERTIARY_URL;
        }

        BaseApi baseApi = apiCache.get(baseUrl);
        if (baseApi == null) {
            // currentApi always holds the most recently built proxy.
            currentApi = buildRetrofit(baseUrl).create(BaseApi.class);
            baseApi = currentApi;
            if (baseUrl != null) {
                apiCache.put(baseUrl, baseApi);
            }
        }

        return baseApi;
    }

    /**
     * Overwrites the retrofit field on each call and does not consult apiCache, so a direct caller
     * gets a new instance every time.
     */
    public Retrofit buildRetrofit(String url) {
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(buildHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * The exception is swallowed, so a null result means TLS setup failed.
     */
    public static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            // 使用系统默认的信任管理器初始化SSLContext
            SSLContext sc = SSLContext.getInstance("TLS");
            // An empty KeyManager array means no client certificate is offered.
            sc.init(new KeyManager[0], null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception ignored) {
        }
        return ssfFactory;
    }
}
