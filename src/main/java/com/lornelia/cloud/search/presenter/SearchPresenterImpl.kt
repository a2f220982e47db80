/*
 * Loads the search page's recommendations with the fixed arguments "7" and 1 and passes a non-null
 * page to the view.
 */
package com.lornelia.cloud.search.presenter

import com.lornelia.cloud.search.contract.SearchContract
import com.lornelia.cloud.bean.SearchPageBean
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.core.base.BasePresenter
import com.lornelia.cloud.data.io.CommonErrRes
import com.lornelia.cloud.net.response.ResponseResult

class SearchPresenterImpl : BasePresenter<SearchContract.SearchView>(), SearchContract.SearchPresenter {

    override fun loadRecommend() {

        addHttpSubscribe(
            businessCenterApi.getSearchRecommend("7", 1),
            object : CommonSubscriber<ResponseResult<SearchPageBean>>() {

                override fun onNext(t: ResponseResult<SearchPageBean>) {
                    // Both an empty result and a null value end without calling the view, so
                    // showRecommend never receives null.
                    if (t.isEmpty) return
                    t.valueOrNull?.let {
                        mView.showRecommend(it)
                    }
                }

                // Only defers to the superclass, adding no handling here.
                override fun handleHttpExceptionResponse(commonErrRes: CommonErrRes) {
                    super.handleHttpExceptionResponse(commonErrRes)
                }
            })
    }
}
