package com.lornelia.gamestream.core.api.listener

import com.lornelia.cloud.data.io.CommonErrRes
import com.lornelia.gamestream.core.io.ResponseBean
import com.lornelia.gamestream.core.io.connection.PushStartRes

/**
 * 开始推送(doPushStart)的回调. onPushStart receives the raw result; by default it reports
 * onSuccess or onFail(msg).
 */
interface OnPushStartListener {
    fun onPushStart(isSuccess: Boolean, bean: ResponseBean<PushStartRes?>?, msg: String?, errorData: CommonErrRes?) {
        if (isSuccess) onSuccess() else onFail(msg ?: "")
    }

    fun onSuccess() {}

    fun onFail(msg: String) {}
}
