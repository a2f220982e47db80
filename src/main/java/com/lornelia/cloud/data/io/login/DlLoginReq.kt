/*
 * Mutable login request whose fields default to empty, so callers set only what their login path
 * needs.
 */
package com.lornelia.cloud.data.io.login

import androidx.annotation.Keep
import com.lornelia.cloud.app.quicklogin.QuickLoginPresenter.LoginType

@Keep
data class DlLoginReq(
    var mobile: String="",
    var password: String="",  //密码
    var sms_code: String="",  //短信验证码
    var access_token: String="",
    var unique_id: String="",
    var open_id: String="",
    var trunk: String="",
    var login_type: LoginType?=null,
    var platform_id: String="",
    var version: String="",
    var token: String="",
    var channel_code: String="",
    var imei_key: String="",
    var uniquely: String="",
    var oa_id: String="",
    var client_id: String="",
    var param_pub: String=""
)
