/*
 * Runs two independent requests for the search-result screen: a game search keyed by text and the
 * signed-in user's name, and a "maybe like" product lookup built from a parameter map. Each
 * response is checked for emptiness before the view is called, and both subscriptions go through
 * addHttpSubscribe.
 */
package com.lornelia.cloud.search.presenter

import com.lornelia.cloud.search.contract.SearchResultContract
import com.lornelia.cloud.bean.ListBean
import com.lornelia.cloud.bean.MaybeLikeProductBean
import com.lornelia.cloud.bean.SearchResultBeanNew
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.core.base.BasePresenter
import com.lornelia.cloud.data.io.CommonErrRes
import com.lornelia.cloud.data.io.user.DLUserManager
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.ApiHolder
import com.lornelia.cloud.util.PartnerHelper
import com.lornelia.cloud.util.RxUtils

class SearchResultPresenterImpl : BasePresenter<SearchResultContract.SearchResultView>(),
    SearchResultContract.SearchResultPresenter {


    override fun searchGames(text: String, channel: String) {
        addHttpSubscribe(
            businessCenterApi.getSearchGameList(
                "7",
                text,
                PartnerHelper.getChannelId(),
                DLUserManager.getInstance().userInfo.userName
            ),
            object : CommonSubscriber<ResponseResult<ListBean<SearchResultBeanNew>>>() {
                override fun handleHttpExceptionResponse(commonErrRes: CommonErrRes) {
                    super.handleHttpExceptionResponse(commonErrRes)
                }

                override fun onNext(t: ResponseResult<ListBean<SearchResultBeanNew>>) {
                    if (t.isEmpty) return
                    // The view may get null when the value or its list is null.
                    mView.showSearchResults(t.valueOrNull?.list)
                }
            })
    }

    /**
     * Like searchGames, this goes through addHttpSubscribe, but it always sends platform_id "2".
     */
    override fun loadMaybeLike(type: String, channel: String, funcode: String) {
        // Example: loadMaybeLike("1", "web", "abc") builds platform_id=2, entry_type=1,
        // channel=web, product_code=abc.
        val map = mutableMapOf<String, String>()
        map["platform_id"] = "2"
        map["entry_type"] = type
        map["channel"] = channel
        map["product_code"] = funcode
        addHttpSubscribe(
            ApiHolder.businessCenterApi.getMaybeLikeProducts(map),
            object : CommonSubscriber<ResponseResult<MaybeLikeProductBean>>() {
                override fun onNext(objectRespResult: ResponseResult<MaybeLikeProductBean>) {
                    objectRespResult.run {
                        // Each return@run leaves only the run block, which ends onNext; the three
                        // checks in turn drop an empty result, a null value and a missing view.
                        if (isEmpty) return@run
                        objectRespResult.valueOrNull ?: return@run
                        mView ?: return@run
                        mView?.showMaybeLike(objectRespResult.valueOrNull)
                    }
                }
            }
        )
    }
}
