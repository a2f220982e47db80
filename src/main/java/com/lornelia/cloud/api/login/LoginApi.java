/*
 * Sends the quick-login screen's requests through one Retrofit service built on ApiFactory's zk
 * base URL. Each public method creates a Call, enqueues it and returns it at once, so results
 * arrive later on the callback. oneKeyLogin and qqOrWechatLogin share loginCallback, which turns
 * any outcome into onResponse with the body or onFailure with a message. bindPhone reports through
 * a single onResult that also carries uniqueId. A call that was cancelled reports nothing.
 */
package com.lornelia.cloud.api.login;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.data.io.login.OneKeyLoginRes;
import com.lornelia.cloud.login.callback.OneKeyLoginCallback;
import com.lornelia.cloud.login.callback.QqWxLoginCallback;
import com.lornelia.cloud.mode.ApiFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The login requests of the quick-login screen on the zk user service: one-key login with the
 * carrier token, QQ/WeChat login and binding a phone to a QQ/WeChat account. Each returns its Call
 * so the screen can cancel it.
 */
public class LoginApi {

    interface Service {
        @FormUrlEncoded
        @POST("api/index.php/user/onekey_login")
        Call<OneKeyLoginRes> oneKeyLogin(@Field("login_token") String loginToken, @Field("unique_id") String uniqueId);

        @FormUrlEncoded
        @POST("api/index.php/user/third_login")
        Call<OneKeyLoginRes> qqOrWechatLogin(@Field("params") String params);

        @FormUrlEncoded
        @POST("api/index.php/user/third_bind_phone")
        Call<OneKeyLoginRes> bindPhone(@Field("type") String type, @Field("mobile") String phone, @Field("yzm") String code);
    }

    /**
     * The service is created once for each LoginApi instance and shared by all three requests.
     */
    private final Service service = ApiFactory.createService(ApiFactory.getZkBaseUrl(), Service.class);

    /**
     * loginToken and uniqueId go out as login_token and unique_id.
     */
    public Call<OneKeyLoginRes> oneKeyLogin(String loginToken, String uniqueId, final OneKeyLoginCallback callback) {
        Call<OneKeyLoginRes> call = service.oneKeyLogin(loginToken, uniqueId);
        call.enqueue(loginCallback(callback));
        return call;
    }

    public Call<OneKeyLoginRes> qqOrWechatLogin(String params, final OneKeyLoginCallback callback) {
        Call<OneKeyLoginRes> call = service.qqOrWechatLogin(params);
        call.enqueue(loginCallback(callback));
        return call;
    }

    /**
     * uniqueId is the QQ/WeChat account id (the screen passes the account type "3"/"4" here and the
     * id as phone until the number is entered); code is the SMS code, null when none was asked for.
     */
    public Call<OneKeyLoginRes> bindPhone(final String uniqueId, String phone, String code, final QqWxLoginCallback callback) {
        // uniqueId is sent as the type field. It is also returned unchanged in every result,
        // successful or not.
        Call<OneKeyLoginRes> call = service.bindPhone(uniqueId, phone, code);
        call.enqueue(new Callback<OneKeyLoginRes>() {
            @Override
            public void onResponse(Call<OneKeyLoginRes> call, Response<OneKeyLoginRes> response) {
                // An HTTP error status or an empty body both count as failure and carry the
                // generic server_err text. On success, the body's own msg is passed along.
                if (response.isSuccessful() && response.body() != null) {
                    callback.onResult(true, response.body(), response.body().getMsg(), uniqueId);
                } else {
                    callback.onResult(false, null, AppInfo.getContext().getString(R.string.server_err), uniqueId);
                }
            }

            @Override
            public void onFailure(Call<OneKeyLoginRes> call, Throwable t) {
                // Failures of a cancelled call are dropped, so a screen that cancels its Call gets
                // no callback at all.
                if (!call.isCanceled()) {
                    callback.onResult(false, null, DLException.getException(AppInfo.getContext(), t).getExceptionMsg(), uniqueId);
                }
            }
        });
        return call;
    }

    /**
     * One factory builds the callback for both login requests, so both map results and errors the
     * same way.
     */
    private static Callback<OneKeyLoginRes> loginCallback(final OneKeyLoginCallback callback) {
        return new Callback<OneKeyLoginRes>() {
            @Override
            public void onResponse(Call<OneKeyLoginRes> call, Response<OneKeyLoginRes> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onResponse(response.body());
                } else {
                    callback.onFailure(AppInfo.getContext().getString(R.string.server_err));
                }
            }

            @Override
            public void onFailure(Call<OneKeyLoginRes> call, Throwable t) {
                if (!call.isCanceled()) {
                    // DLException turns the Throwable, such as a network or timeout error, into a
                    // message that can be shown to the user.
                    callback.onFailure(DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
                }
            }
        };
    }
}
