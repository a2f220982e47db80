/*
 * Wraps a Retrofit service for the zk user endpoints. Each public method builds its form call,
 * enqueues it and returns it, and its Retrofit callback maps the answer onto the screen's
 * callback. Three shared helpers decide the outcome: ok judges the answer, errorOf picks the
 * message for a refused answer, and failureOf turns a transport throwable into text. Binding a
 * third-party account takes two calls in order: requestThirdPartyCode returns a parameter map, and
 * bindThirdParty sends that map.
 */
package com.lornelia.cloud.net.api;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.net.callback.AccountCallback;
import com.lornelia.cloud.net.callback.CodeCheckCallback;
import com.lornelia.cloud.net.callback.ParamsCallback;
import com.lornelia.cloud.net.callback.SendCodeCallback;
import com.lornelia.cloud.net.response.Response;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The account requests of the reset-password screen on the zk user service: SMS code, resetting the
 * password with it, and binding a QQ/WeChat account to a phone. Each returns its Call so the screen
 * can cancel it. An answer counts as successful as RxUtils counts it (success flag or code 200).
 */
public class AccountApi {

    /**
     * Every endpoint is a form-encoded POST, and each field name is the server's parameter name.
     * bindThirdParty sends whatever keys its map holds.
     */
    interface Service {
        @FormUrlEncoded
        @POST("api/index.php/user/send_sms")
        Call<Response<Map<String, String>>> sendSmsCode(@Field("mobile") String phone, @Field("type") String type);

        @FormUrlEncoded
        @POST("api/index.php/user/reset_pwd")
        Call<Response<Object>> resetPasswordByCode(@Field("mobile") String phone, @Field("type") String type,
                                                   @Field("session_id") String sessionId);

        @FormUrlEncoded
        @POST("api/index.php/user/third_code")
        Call<Response<HashMap<String, String>>> requestThirdPartyCode(@Field("mobile") String phone,
                                                                      @Field("type") String type,
                                                                      @Field("open_id") String openId);

        @FormUrlEncoded
        @POST("api/index.php/user/third_bind")
        Call<Response<Map<String, String>>> bindThirdParty(@FieldMap Map<String, String> options);
    }

    /**
     * Built once for each AccountApi instance from the zk base URL; all four methods share it.
     */
    private final Service service = ApiFactory.createService(ApiFactory.getZkBaseUrl(), Service.class);

    private static boolean ok(retrofit2.Response<? extends Response<?>> response) {
        Response<?> body = response.body();
        // A missing body never counts as ok. An HTTP 2xx body with success false but code 200
        // still counts as ok.
        return response.isSuccessful() && body != null && (body.isSuccess() || body.getCode() == 200);
    }

    private static String errorOf(retrofit2.Response<? extends Response<?>> response) {
        Response<?> body = response.body();
        // Falls back to the generic server_err string when there is no body or no message. This
        // also covers every non-2xx answer, for which Retrofit's body() is null.
        return body != null && body.getMsg() != null ? body.getMsg() : AppInfo.getContext().getString(R.string.server_err);
    }

    private static String failureOf(Throwable t) {
        // DLException turns the throwable into a message, using the application context.
        return DLException.getException(AppInfo.getContext(), t).getExceptionMsg();
    }

    /**
     * On success the answer's data holds session_id; need_verify "1" means a captcha has to be
     * passed first (onVerifyRequired with that session id).
     */
    public Call<Response<Map<String, String>>> sendSmsCode(String phone, String type, final SendCodeCallback callback) {
        Call<Response<Map<String, String>>> call = service.sendSmsCode(phone, type);
        call.enqueue(new Callback<Response<Map<String, String>>>() {
            @Override
            public void onResponse(Call<Response<Map<String, String>>> call, retrofit2.Response<Response<Map<String, String>>> response) {
                // A refused answer reports only the message; no session id reaches the callback.
                if (!ok(response)) {
                    callback.onFailure(errorOf(response));
                    return;
                }
                Map<String, String> data = response.body().getData();
                // If data is missing, sessionId stays null and the else branch passes null to
                // onSuccess.
                String sessionId = data == null ? null : data.get("session_id");
                // need_verify has to equal the string "1" exactly; any other value, or no value,
                // means no captcha is needed.
                if (data != null && "1".equals(data.get("need_verify"))) {
                    callback.onVerifyRequired(sessionId);
                } else {
                    callback.onSuccess(sessionId);
                }
            }

            @Override
            public void onFailure(Call<Response<Map<String, String>>> call, Throwable t) {
                // Retrofit also calls onFailure for a cancelled call. That case is skipped, so
                // cancelling through the returned Call keeps the callback silent.
                if (!call.isCanceled()) {
                    callback.onFailure(failureOf(t));
                }
            }
        });
        // The call is already running when it is returned; the caller keeps it only to cancel it.
        return call;
    }

    public Call<Response<Object>> resetPasswordByCode(String phone, String type, String sessionId, final CodeCheckCallback callback) {
        Call<Response<Object>> call = service.resetPasswordByCode(phone, type, sessionId);
        call.enqueue(new Callback<Response<Object>>() {
            @Override
            public void onResponse(Call<Response<Object>> call, retrofit2.Response<Response<Object>> response) {
                if (ok(response)) {
                    callback.onSuccess(response.body().getMsg());
                } else {
                    // With no body, the code is the HTTP status, for example 500; otherwise it is
                    // the body's own code.
                    callback.onError(response.body() == null ? response.code() : response.body().getCode(), errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<Response<Object>> call, Throwable t) {
                if (!call.isCanceled()) {
                    // -1 marks a transport failure, apart from any HTTP or server code.
                    callback.onError(-1, failureOf(t));
                }
            }
        });
        return call;
    }

    /**
     * The answer's data is the parameter set bindThirdParty then sends.
     */
    public Call<Response<HashMap<String, String>>> requestThirdPartyCode(String phone, String type, String openId,
                                                                        final ParamsCallback callback) {
        Call<Response<HashMap<String, String>>> call = service.requestThirdPartyCode(phone, type, openId);
        call.enqueue(new Callback<Response<HashMap<String, String>>>() {
            @Override
            public void onResponse(Call<Response<HashMap<String, String>>> call,
                                   retrofit2.Response<Response<HashMap<String, String>>> response) {
                // Success also needs non-null data, because that map is the parameter set
                // bindThirdParty sends next.
                if (ok(response) && response.body().getData() != null) {
                    callback.onSuccess(response.body().getData());
                } else {
                    callback.onError(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<Response<HashMap<String, String>>> call, Throwable t) {
                if (!call.isCanceled()) {
                    callback.onError(failureOf(t));
                }
            }
        });
        return call;
    }

    /**
     * The answer's data holds the account to log in with: uname and pwd.
     */
    public Call<Response<Map<String, String>>> bindThirdParty(HashMap<String, String> options, final AccountCallback callback) {
        Call<Response<Map<String, String>>> call = service.bindThirdParty(options);
        call.enqueue(new Callback<Response<Map<String, String>>>() {
            @Override
            public void onResponse(Call<Response<Map<String, String>>> call, retrofit2.Response<Response<Map<String, String>>> response) {
                // An ok answer without data is treated like a refusal and reported with errorOf's
                // message.
                Map<String, String> data = ok(response) ? response.body().getData() : null;
                if (data != null) {
                    // uname and pwd are read by key, so either can be null if the server leaves it
                    // out.
                    callback.onSuccess(data.get("uname"), data.get("pwd"));
                } else {
                    callback.onError(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<Response<Map<String, String>>> call, Throwable t) {
                if (!call.isCanceled()) {
                    callback.onError(failureOf(t));
                }
            }
        });
        return call;
    }
}
