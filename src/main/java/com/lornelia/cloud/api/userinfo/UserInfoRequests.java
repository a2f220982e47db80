/*
 * Sends two asynchronous Retrofit requests: one binds a phone number to the stored account, the
 * other checks a device activation code. Each outcome goes to a listener the caller supplies. Each
 * method enqueues its call and returns it at once, so the caller keeps a handle it can cancel, and
 * results arrive later in the callbacks. bindPhone takes the saved user name and password from
 * AppPrefs. activateCode signs its parameters by encrypting their joined form and adding the
 * result as an extra field. A null listener is accepted, and the callbacks then do nothing.
 */
package com.lornelia.cloud.api.userinfo;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.data.io.user.ActivationCodeRes;
import com.lornelia.cloud.net.callback.ActivationCodeListener;
import com.lornelia.cloud.net.callback.BindPhoneListener;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamUtils;
import com.lornelia.gamestream.core.api.RetrofitClient;
import com.lornelia.gamestream.core.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoRequests {

    /**
     * 绑定手机
     */
    public Call bindPhone(final String telPhone, String code, String type, final BindPhoneListener bindPhoneListener) {
        // Six fields are sent; uname and pwd come from preferences and fall back to an empty
        // string when nothing is stored.
        Map<String, String> mSavePhoneMap = new HashMap(6);
        mSavePhoneMap.put("uname",
                AppPrefs.getPrefFrom(AppInfo.getContext(), "UserPhoneNum", ""));
        mSavePhoneMap.put("type", type);
        mSavePhoneMap.put("version", AppInfo.getVersionCode() + "");
        mSavePhoneMap.put("pwd", AppPrefs.getPrefFrom(AppInfo.getContext(), "UserPsw", ""));
        mSavePhoneMap.put("mobile", telPhone);
        mSavePhoneMap.put("yzm", code);
        Call<SimpleResult> call = ApiFactory.getYunApi().bindPhone(mSavePhoneMap);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                // 请求 Fail
                if (bindPhoneListener == null) {
                    return;
                }
                // On a transport failure the listener gets an empty phone, false for the flag and
                // an empty message; every failure in onResponse passes true, so the flag separates
                // a network failure from a server answer.
                bindPhoneListener.onBindFail("", false, "");
            }

            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (bindPhoneListener == null) {
                    return;
                }
                // An HTTP success with a body is still checked through isSuccess; a non-2xx
                // response or a missing body falls through to the generic server-error text.
                if (response.isSuccessful() && response.body() != null) {
                    SimpleResult bindPhoneRes = response.body();
                    if (bindPhoneRes.isSuccess()) {
                        bindPhoneListener.onBindSuccess(telPhone, AppInfo.getContext().getString(R.string.bind_success));
                    } else {
                        // A rejection from the server passes the phone number and the server's own
                        // message to the listener.
                        bindPhoneListener.onBindFail(telPhone, true, bindPhoneRes.getMsg());
                    }
                } else {
                    bindPhoneListener.onBindFail("", true, AppInfo.getContext().getString(R.string.server_err));
                }
            }
        });
        return call;
    }

    /**
     * 设备认证
     */
    public Call activateCode(String activationCode, final ActivationCodeListener listener) {
        Map<String, String> params = new HashMap<>(3);
        String deviceModel = CommonUtils.getDeviceModelName();
        params.put("deviceInfo", deviceModel);
        params.put("activationCode", activationCode);
        // The auth value is computed from deviceInfo and activationCode only and is put into the
        // map afterwards, so the signed string never includes auth itself.
        String paramsString = ParamUtils.joinParams(params);
        params.put("auth", CryptoUtil.encrypt(paramsString));

        Call<ActivationCodeRes> call = RetrofitClient.createService(UserInfoService.class).doAppAuthCheck(params);
        call.enqueue(new Callback<ActivationCodeRes>() {
            @Override
            public void onFailure(Call<ActivationCodeRes> call, Throwable t) {
                if (listener != null) {
                    // The throwable is turned into a user-facing message through DLException
                    // before it reaches the listener.
                    listener.onActivationResult(false, null, DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
                }
            }

            @Override
            public void onResponse(Call<ActivationCodeRes> call, Response<ActivationCodeRes> response) {
                if (listener != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        // Success here means only an HTTP success with a body; the body's contents
                        // are passed through unchecked, so the listener must inspect them.
                        listener.onActivationResult(true, response.body(), "");
                    } else {
                        listener.onActivationResult(false, null, AppInfo.getContext().getString(R.string.server_err));
                    }
                }
            }
        });
        return call;
    }
}
