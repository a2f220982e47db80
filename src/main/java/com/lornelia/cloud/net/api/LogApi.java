/*
 * Declares the Retrofit endpoints of the log service. Three form-encoded POSTs return a Call that
 * the caller runs itself, while the score upload returns an RxJava Observable of the wrapped
 * Response. Each endpoint takes its fields either one by one or as a field map.
 */
package com.lornelia.cloud.net.api;

import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.net.response.Response;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The log and statistics service: connection events, login and first-install logs, game scores.
 */
public interface LogApi {

    /**
     * Interface fields are static and final, so this host is read from ApiFactory only once, when
     * the interface is first initialised; a later value from getLogBaseUrl is not picked up.
     */
    String BASE_URL = ApiFactory.getLogBaseUrl();

    /**
     * 连接日志
     */
    @FormUrlEncoded
    @POST("api/log/connect")
    Call<SimpleResult> log(@Field("device_id") String deviceId, @Field("desktop_id") String desktopId,
                           @Field("desktop_type") String desktopType, @Field("source") String source,
                           @Field("event") String event);

    /**
     * 登录日志
     */
    @FormUrlEncoded
    @POST("api/log/login")
    Call<SimpleResult> logLoginLog(@FieldMap Map<String, String> map);

    /**
     * 首次安装日志
     */
    @FormUrlEncoded
    @POST("api/log/first_install")
    Call<SimpleResult> logFirstInstall(@FieldMap Map<String, String> map);

    /**
     * 游戏评分
     */
    @FormUrlEncoded
    @POST("api/log/score")
    Observable<Response<Object>> uploadScore(@FieldMap Map<String, String> map);
}
