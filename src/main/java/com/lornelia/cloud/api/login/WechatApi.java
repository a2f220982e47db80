/*
 * Runs WeChat's two login requests through ApiFactory's WeChat service and parses the raw String
 * bodies with Gson. requestAccessToken exchanges the code for a token using the authorization_code
 * grant and stores the openid from the answer. requestUserInfo sends that stored openid together
 * with the token, so it needs an earlier successful requestAccessToken on the same instance. Any
 * empty, failed or unparseable answer is reported as server_err. Failures of a cancelled call are
 * dropped.
 */
package com.lornelia.cloud.api.login;

import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.data.io.login.WechatAccessCodeRes;
import com.lornelia.cloud.data.io.login.WechatUserInfoRes;
import com.lornelia.cloud.login.callback.WechatAccessCallback;
import com.lornelia.cloud.login.callback.WechatUserInfoCallback;
import com.lornelia.cloud.mode.ApiFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The two WeChat steps of a WeChat login: code -> access token (and openid), token -> user. The
 * openid of the last token is kept for the user request. Each returns its Call so the screen can
 * cancel it.
 */
public class WechatApi {

    /**
     * openId is null until the first token arrives and is overwritten by each later success.
     * requestUserInfo reads it when the request is built.
     */
    private String openId;

    public Call<String> requestAccessToken(String code, final WechatAccessCallback callback) {
        Call<String> call = ApiFactory.getWechatApi().accessToken(code, "authorization_code");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                WechatAccessCodeRes res = parse(response, WechatAccessCodeRes.class);
                // An answer that parses but has no access token counts as failure, even with HTTP
                // 200, and openId keeps its previous value.
                if (res == null || TextUtils.isEmpty(res.getAccess_token())) {
                    callback.onResult(false, null, AppInfo.getContext().getString(R.string.server_err));
                    return;
                }
                openId = res.getOpenid();
                callback.onResult(true, res, "");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!call.isCanceled()) {
                    callback.onResult(false, null, DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
                }
            }
        });
        return call;
    }

    public Call<String> requestUserInfo(final String accessToken, final WechatUserInfoCallback callback) {
        Call<String> call = ApiFactory.getWechatApi().userInfo(accessToken, openId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                WechatUserInfoRes res = parse(response, WechatUserInfoRes.class);
                if (res == null || TextUtils.isEmpty(res.getOpenid())) {
                    callback.onResult(false, null, AppInfo.getContext().getString(R.string.server_err));
                    return;
                }
                // The token the request was made with is written into the result, so the callback
                // gets both the user and the token.
                res.setAccess_token(accessToken);
                callback.onResult(true, res, "");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!call.isCanceled()) {
                    callback.onResult(false, null, DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
                }
            }
        });
        return call;
    }

    /**
     * Returns null for an HTTP error, an empty body, or JSON that Gson rejects with a
     * RuntimeException. Callers treat null the same as a missing field.
     */
    private static <T> T parse(Response<String> response, Class<T> type) {
        if (!response.isSuccessful() || TextUtils.isEmpty(response.body())) {
            return null;
        }
        try {
            return GsonHelper.getGson().fromJson(response.body(), type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
