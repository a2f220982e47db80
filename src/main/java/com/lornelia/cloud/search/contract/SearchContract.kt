/*
 * Declares the recommend-page contract: the presenter loads a SearchPageBean and the view shows
 * it.
 */
package com.lornelia.cloud.search.contract

import com.lornelia.cloud.bean.SearchPageBean
import com.lornelia.cloud.base.BaseView

interface SearchContract {

    interface SearchView : BaseView {

        fun showRecommend(page: SearchPageBean)

    }

    interface SearchPresenter {

        fun loadRecommend()

    }
}
