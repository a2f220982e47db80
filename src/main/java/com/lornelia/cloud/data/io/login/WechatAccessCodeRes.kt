package com.lornelia.cloud.data.io.login

/**
 * WeChat's answer to an authorisation code: the access token and the user's openid.
 */
class WechatAccessCodeRes {
    var access_token: String? = null
    var openid: String? = null
}
