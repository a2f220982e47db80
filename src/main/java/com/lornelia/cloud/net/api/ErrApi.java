/*
 * Retrofit contract for reporting client errors and logs to a separate log host; both methods POST
 * a form-encoded field map.
 */
package com.lornelia.cloud.net.api;

import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.net.response.Response;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ErrApi {

    /**
     * Fetched once at interface initialization, independently of the business-center base URL.
     */
    String errBaseUrl = ApiFactory.getLogBaseUrl();


    /**
     * 上报日志
     */
    @FormUrlEncoded
    @POST("api/v1/dlclient/abnormal")
    Observable<Response<Object>> abnormal(@FieldMap Map<String, String> hashMap);


    /**
     * 此方法为上传错误日志
     */
    @FormUrlEncoded
    @POST("api/app/abnormal.php")
    Call<SimpleResult> uploadErr(@FieldMap Map<String, String> sign);
}
