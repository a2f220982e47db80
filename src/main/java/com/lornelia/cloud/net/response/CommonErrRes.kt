/*
 * Pairs a numeric error code with its message text; @Keep stops shrinkers from renaming or
 * removing it.
 */
package com.lornelia.cloud.net.response

import androidx.annotation.Keep

@Keep
data class CommonErrRes(
        val code: Int,
        val msg: String
)
