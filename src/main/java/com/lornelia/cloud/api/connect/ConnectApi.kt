package com.lornelia.cloud.api.connect

import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.data.callback.CancelQueueCallback
import com.lornelia.cloud.data.io.connection.ParamsPubReq
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.ApiHolder
import com.lornelia.cloud.util.PartnerHelper
import com.lornelia.cloud.util.RxUtils

/**
 * Queue requests made outside a screen's presenter (the floating queue window, the cancel dialog).
 */
class ConnectApi {

    /**
     * Leaves the cloud queue (business connection center, DELETE /v1/provider/queue). cid is not
     * sent: the queue place belongs to the signed-in user.
     */
    fun cancelQueue(cid: String?, isRent: Boolean, callback: CancelQueueCallback?) {
        RxUtils.subscribeResponse(
            ApiHolder.bcApi.cancelQueue(ParamsPubReq(PartnerHelper.getEncodedPartnerInfo())),
            object : CommonSubscriber<ResponseResult<Any>>() {
                override fun onNext(t: ResponseResult<Any>) {
                    callback?.onSuccess(t.msg)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    callback?.onFail(isRent, e.message)
                }
            })
    }
}
