package com.lornelia.cloud.data.io.login

import com.lornelia.gamestream.core.io.ResponseBean

/**
 * The answer of a one-key, QQ/WeChat or SMS login: code 10000 means an account was found (data holds
 * the mobile and the password the app then logs in with), 10001 that a phone must be bound first.
 */
class OneKeyLoginRes : ResponseBean<OneKeyLoginRes.OneKeyLoginResponse>() {

    var isSuccess: Boolean = false

    class OneKeyLoginResponse {
        var mobile: String? = null
        var username: String? = null
        var pwd: String? = null
    }
}
