package com.lornelia.cloud.api.userinfo;

import com.lornelia.cloud.data.io.user.ActivationCodeRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The user-info service of the device: device authentication with an activation code.
 */
public interface UserInfoService {

    /**
     * 设备认证 (deviceInfo, activationCode, auth)
     */
    @FormUrlEncoded
    @POST("api/index.php/user/app_auth_check")
    Call<ActivationCodeRes> doAppAuthCheck(@FieldMap Map<String, String> params);
}
