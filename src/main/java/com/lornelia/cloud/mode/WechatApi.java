package com.lornelia.cloud.mode;

/**
 * The third-party WeChat API (api.weixin.qq.com, plain-text answers). No endpoint of it is called
 * through ApiFactory yet; the login screens use com.lornelia.cloud.api.login.WechatApi.
 */
public interface WechatApi {
}
