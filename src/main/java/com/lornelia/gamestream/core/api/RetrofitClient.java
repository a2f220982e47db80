package com.lornelia.gamestream.core.api;

import com.lornelia.cloud.mode.ApiFactory;

/**
 * Builds the Retrofit services of the stream module on the app's hosts: createService on the zk
 * user service, createBusiness on the business center.
 */
public final class RetrofitClient {

    private RetrofitClient() {
    }

    public static <T> T createService(Class<T> service) {
        return ApiFactory.createService(ApiFactory.getZkBaseUrl(), service);
    }

    public static <T> T createBusiness(Class<T> service) {
        return ApiFactory.createService(ApiFactory.getBusinessCenterBaseUrl(), service);
    }
}
