/*
 * Serves the game search screen by making three business-center API requests and passing the
 * results to a SteamGameView. Steam game info is paged by a last_id value. The hot list comes from
 * the maybe-like products endpoint, using a channel read from the app context. Submitting feedback
 * only ends the view's loading state. Each callback checks mView first, so a response that arrives
 * after the view is gone is dropped.
 */
package com.lornelia.cloud.gamelib

import com.lornelia.base.components.AppInfo
import com.lornelia.cloud.bean.MaybeLikeProductBean
import com.lornelia.cloud.bean.SteamGameInfoBean
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.core.base.BasePresenter
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.ApiHolder
import com.lornelia.cloud.util.ChannelUtils
import com.lornelia.cloud.util.RxUtils

class GameSearchPresenter : BasePresenter<SteamGameContract.SteamGameView>(), SteamGameContract.SteamGamePresenter {

    /**
     * An empty or valueless response still reaches the view as showSteamGames(null) instead of
     * being ignored.
     */
    override fun loadSteamGameInfo(last_id: String) {
        RxUtils.subscribeResponse(
            ApiHolder.businessCenterApi.getSteamGameInfo(last_id, "2"), object : CommonSubscriber<ResponseResult<SteamGameInfoBean>>() {
                override fun onNext(objectRespResult: ResponseResult<SteamGameInfoBean>) {
                    if (mView == null) {
                        return
                    }
                    if (objectRespResult.isEmpty || objectRespResult.valueOrNull == null) {
                        mView?.showSteamGames(null)
                        return
                    }
                    mView?.showSteamGames(objectRespResult.valueOrNull)
                }

            }
        )
    }

    override fun requestSteamInfo() {
        // A LinkedHashMap keeps the query parameters in the order they are put.
        val map: MutableMap<String, String> = LinkedHashMap()
        map["platform_id"] = "2"
        map["entry_type"] = "search"
        val channelName = ChannelUtils.getChannel(AppInfo.getContext())
        map["channel"] = channelName
        map["product_code"] = ""

        addHttpSubscribe(ApiHolder.businessCenterApi.getMaybeLikeProducts(map),
            object : CommonSubscriber<ResponseResult<MaybeLikeProductBean>>() {
                override fun onNext(objectRespResult: ResponseResult<MaybeLikeProductBean>) {
                    // Unlike loadSteamGameInfo, an empty result is not passed on, so the view
                    // keeps whatever hot list it already shows.
                    if (!objectRespResult.isEmpty && objectRespResult.valueOrNull != null) {
                        if (mView == null) {
                            return
                        }
                        mView?.showHotList(objectRespResult.valueOrNull!!)
                    }

                }
            })
    }

    override fun submitFeedback(phone: String, gameName: String) {
        // Whatever the response holds, onNext only hides the view's loading state.
        RxUtils.subscribeResponse(ApiHolder.businessCenterApi.gameFeedback(phone,gameName),object : CommonSubscriber<ResponseResult<Any>>(){

            override fun onNext(objectRespResult: ResponseResult<Any>) {
                if (mView != null) {
                mView?.hideLoading()
                }
            }
        })
    }


}
