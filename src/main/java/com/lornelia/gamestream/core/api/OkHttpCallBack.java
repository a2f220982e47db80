package com.lornelia.gamestream.core.api;

import com.lornelia.cloud.util.JsonUtil;
import com.lornelia.gamestream.core.bean.BaseErrorRepsonse;
import com.lornelia.gamestream.core.bean.BaseResponseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that unwraps a {@link BaseResponseBean}: a successful envelope goes to
 * {@link #onSuccess(Object, String)}, everything else (HTTP error, failed envelope, network
 * failure) to {@link #onError(String, int)}. Both defaults do nothing.
 */
public class OkHttpCallBack<T> implements Callback<BaseResponseBean<T>> {

    /** Code passed to onError when the request itself failed (no HTTP answer). */
    public static final int CODE_NETWORK_ERROR = -1;

    @Override
    public void onResponse(Call<BaseResponseBean<T>> call, Response<BaseResponseBean<T>> response) {
        BaseResponseBean<T> body = response.body();
        if (response.isSuccessful() && body != null) {
            if (body.isSuccess()) {
                onSuccess(body.getData(), body.getMsg());
            } else {
                onError(body.getMsg(), body.getStatus());
            }
            return;
        }
        String msg = response.message();
        try {
            if (response.errorBody() != null) {
                BaseErrorRepsonse error = JsonUtil.fromJson(response.errorBody().string(), BaseErrorRepsonse.class);
                if (error != null && error.getMsg() != null) {
                    msg = error.getMsg();
                }
            }
        } catch (Exception ignored) {
            // keep the HTTP message
        }
        onError(msg, response.code());
    }

    @Override
    public void onFailure(Call<BaseResponseBean<T>> call, Throwable t) {
        onError(t == null ? null : t.getMessage(), CODE_NETWORK_ERROR);
    }

    public void onSuccess(T t, String msg) {
    }

    public void onError(String msg, int code) {
    }
}
