/*
 * Stores the WSS token in shared ConstantData for code elsewhere to read.
 */
package com.lornelia.gamestream.core.utils

import com.lornelia.gamestream.core.constant.ConstantData

import kotlin.jvm.JvmStatic

object DLGameSDK {
    @JvmStatic
    fun initWssToken(wssToken: String?) {
        // A null token is stored as an empty string, so readers never see null.
        ConstantData.WSS_TOKEN = wssToken ?: ""
    }
}
