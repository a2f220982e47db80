/*
 * Immutable login result pairing token, username and password with a Cookies record.
 */
package com.lornelia.cloud.data.io.login

import androidx.annotation.Keep

@Keep
data class DlLoginResult(
    val token: String,
    val username: String,
    val password: String,
    val cookies: Cookies
)
