/*
 * Shows keyword suggestions while the user types. search stores the keyword and clears the old
 * list, startRequest asks the presenter for hints, and showHints fills the adapter. Tapping a hint
 * passes its text back to the host activity, which runs the full search.
 */
package com.lornelia.cloud.app.search.fragment

import com.lornelia.cloud.R
import com.lornelia.cloud.app.search.activity.SearchGameActivity
import com.lornelia.cloud.core.base.BaseListFragment
import com.lornelia.cloud.extensions.isNotEmpty
import com.lornelia.cloud.search.adapter.SearchHintAdapter
import com.lornelia.cloud.search.contract.SearchHintContract
import com.lornelia.cloud.search.presenter.SearchHintPresenterImpl
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2

class SearchHintFragment : BaseListFragment<SearchHintPresenterImpl>(), SearchHintContract.SearchHintView {

    private var searchKeyword: String? = null

    override fun initEvent() {
        // Taps on positions past the hint list are ignored; the host must be a SearchGameActivity
        // or the cast throws.
        mAdapter.setOnItemClickListener(BaseQuickAdapter2.OnItemClickListener { _, _, position ->
            if (position < (mAdapter as SearchHintAdapter).data.size) (mActivity as SearchGameActivity).performSearch((mAdapter as SearchHintAdapter).data.get(position))
        })
    }

    override fun getAdapter(): SearchHintAdapter = SearchHintAdapter()

    override fun getLayoutById(): Int = R.layout.fragment_base_recycler

    override fun initViewAndData() {
    }

    fun search(keyword: String) {
        // Old hints are cleared first, so the previous keyword's suggestions do not show while the
        // new request runs.
        searchKeyword = keyword
        mAdapter.setNewData(null)
        onRefreshData()
    }

    override fun showHints(hints: List<String>?) {
        mAdapter.setNewData(hints)
    }

    override fun startRequest() {
        // A null or empty keyword sends no request; the adapter gets the keyword before the
        // presenter is called.
        if (isNotEmpty(searchKeyword)) {
            (mAdapter as SearchHintAdapter).keyword = searchKeyword
            mPresenter.requestHints(searchKeyword!!)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): SearchHintFragment  = SearchHintFragment()
    }
}
