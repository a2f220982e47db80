/*
 * Pairs two presenter requests, "maybe like" products and a game search, with view callbacks that
 * each take a nullable result, so views must handle null.
 */
package com.lornelia.cloud.search.contract

import com.lornelia.cloud.bean.MaybeLikeProductBean
import com.lornelia.cloud.bean.SearchResultBeanNew
import com.lornelia.cloud.base.BaseView

interface SearchResultContract {

    interface SearchResultView : BaseView {

        fun showMaybeLike(product: MaybeLikeProductBean?)
        fun showSearchResults(results: List<SearchResultBeanNew>?)

    }

    interface SearchResultPresenter {
        fun loadMaybeLike(type: String, channel: String, funcode: String)
        fun searchGames(text: String, channel: String)

    }
}
