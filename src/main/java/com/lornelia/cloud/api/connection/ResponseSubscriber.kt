/*
 * Subscriber for ResponseResult values; onNext takes each result and does nothing further.
 */
package com.lornelia.cloud.api.connection

import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.net.response.ResponseResult

class ResponseSubscriber : CommonSubscriber<ResponseResult<Any>>() {
    override fun onNext(t: ResponseResult<Any>) {
        t.toString()
    }

}
