package com.lornelia.cloud.net.api;

import com.lornelia.cloud.net.response.Response;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The streaming agent on the local machine (built on http://127.0.0.1:8080/): whether a remote
 * computer at an address can be connected.
 */
public interface StreamingDesktopApi {

    @GET("connect_status")
    Observable<Response<Object>> connectStatus(@Query("ip") String ip);
}
