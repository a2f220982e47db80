/*
 * Immutable record of three required strings, keeping field names as written.
 */
package com.lornelia.cloud.data.io.login

import androidx.annotation.Keep

@Keep
data class Cookies(val lCoH_2132_saltkey: String,
                   val lCoH_2132_auth: String,
                   val dms_umid_token: String)
