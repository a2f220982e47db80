package com.lornelia.cloud.login.callback;

import com.lornelia.cloud.data.io.login.WechatAccessCodeRes;

/**
 * The outcome of exchanging a WeChat authorisation code.
 */
public interface WechatAccessCallback {

    void onResult(boolean isSuccess, WechatAccessCodeRes response, String error);
}
