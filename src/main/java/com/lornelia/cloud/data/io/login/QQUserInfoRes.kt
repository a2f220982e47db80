package com.lornelia.cloud.data.io.login

/**
 * The QQ user behind a QQ sign-in: openid and unionid, plus the access token it was read with.
 */
class QQUserInfoRes {
    var openid: String? = null
    var unionid: String? = null
    var access_token: String? = null
}
