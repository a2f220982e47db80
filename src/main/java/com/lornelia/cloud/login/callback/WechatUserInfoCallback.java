package com.lornelia.cloud.login.callback;

import com.lornelia.cloud.data.io.login.WechatUserInfoRes;

/**
 * The outcome of reading the WeChat user behind an access token.
 */
public interface WechatUserInfoCallback {

    void onResult(boolean isSuccess, WechatUserInfoRes response, String error);
}
