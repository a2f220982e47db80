/*
 * Pairs a keyword hint request on the presenter with a view callback taking a nullable list.
 */
package com.lornelia.cloud.search.contract

import com.lornelia.cloud.base.BaseView

interface SearchHintContract {

    interface SearchHintView : BaseView {
        fun showHints(hints: List<String>?)
    }

    interface SearchHintPresenter {
        fun requestHints(keyword: String)
    }
}
