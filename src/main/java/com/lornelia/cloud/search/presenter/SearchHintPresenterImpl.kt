/*
 * Fetches fuzzy-search hints for a keyword and hands the view the matching game names as plain
 * strings.
 */
package com.lornelia.cloud.search.presenter

import com.lornelia.cloud.search.contract.SearchHintContract
import com.lornelia.cloud.bean.ListBean
import com.lornelia.cloud.bean.SearchHintBeanNew
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.core.base.BasePresenter
import com.lornelia.cloud.data.io.CommonErrRes
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.PartnerHelper

class SearchHintPresenterImpl : BasePresenter<SearchHintContract.SearchHintView>(),
    SearchHintContract.SearchHintPresenter {

    /**
     * Sends the fixed "7", the keyword and the partner channel id; the subscription goes through
     * addHttpSubscribe, and its error hook only defers to the superclass.
     */
    override fun requestHints(keyword: String) {
        addHttpSubscribe(
            businessCenterApi.getFuzzySearchList("7", keyword, PartnerHelper.getChannelId()),
            object : CommonSubscriber<ResponseResult<ListBean<SearchHintBeanNew>>>() {
                override fun handleHttpExceptionResponse(commonErrRes: CommonErrRes) {
                    super.handleHttpExceptionResponse(commonErrRes)
                }

                override fun onNext(serviceInfoNewRespResult: ResponseResult<ListBean<SearchHintBeanNew>>) {
                    if (serviceInfoNewRespResult.isEmpty) {
                        return
                    }
                    // The !! assumes a result that is not isEmpty carries a value; an empty result
                    // has already returned without touching the view.
                    val bean = serviceInfoNewRespResult.value!!
                    // A null list reaches the view as null rather than as an empty list.
                    mView.showHints(bean.getList()?.map {
                        it.game_name
                    })
                }
            })
    }
}
