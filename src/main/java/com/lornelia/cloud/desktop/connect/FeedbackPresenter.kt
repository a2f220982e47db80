/*
 * Sends the phone number and game name as game feedback through businessCenterApi, and calls the
 * view's showResult once an answer arrives; the answer body itself is not read.
 */
package com.lornelia.cloud.desktop.connect

import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.core.base.BasePresenter
import com.lornelia.cloud.home.contract.GameDetailContract
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.ApiHolder
import com.lornelia.cloud.util.RxUtils

class FeedbackPresenter : BasePresenter<GameDetailContract.View2>(),
    GameDetailContract.Callback2 {


    override fun onResult(phone:String,gameName:String) {
        val observable =
            ApiHolder.businessCenterApi.gameFeedback(phone, gameName)
        RxUtils.subscribeResponse(observable, object : CommonSubscriber<ResponseResult<Any?>>() {
            override fun onNext(objectRespResult: ResponseResult<Any?>) {
                mView?.showResult()
            }
        })
    }
}
