package com.lornelia.cloud.mode;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The third-party WeChat API (api.weixin.qq.com, built by ApiFactory.getWechatApi() with plain-text
 * answers): exchanging an authorisation code for an access token, and reading the user behind it.
 */
public interface WechatApi {

    @GET("sns/oauth2/access_token")
    Call<String> accessToken(@Query("code") String code, @Query("grant_type") String grantType);

    @GET("sns/userinfo")
    Call<String> userInfo(@Query("access_token") String accessToken, @Query("openid") String openId);
}
