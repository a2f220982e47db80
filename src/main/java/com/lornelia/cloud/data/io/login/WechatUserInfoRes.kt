package com.lornelia.cloud.data.io.login

/**
 * The WeChat user behind an access token: openid and unionid, plus the token it was read with.
 */
class WechatUserInfoRes {
    var openid: String? = null
    var unionid: String? = null
    var access_token: String? = null
}
