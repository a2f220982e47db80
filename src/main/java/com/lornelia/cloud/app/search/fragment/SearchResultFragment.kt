/*
 * Shows search results as a list of up to two rows: row 0 holds the matched games and row 1 a
 * "maybe like" block. search sends the keyword and channel id to the presenter. showSearchResults
 * fills row 0 and then requests recommendations, and showMaybeLike puts the reply in row 1. An
 * ExposeHelper bound to the recycler reports which rows are visible; exposure runs again on
 * resume, after recommendations load, and on a matching EventBus event.
 */
package com.lornelia.cloud.app.search.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.lornelia.base.components.AppInfo
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.MaybeLikeProductBean
import com.lornelia.cloud.bean.SearchResultBeanNew
import com.lornelia.cloud.bean.SearchResultModuleBean
import com.lornelia.cloud.core.base.BaseListFragment
import com.lornelia.cloud.exposure.ExposeHelper
import com.lornelia.cloud.module.home.event.ExposeEvent
import com.lornelia.cloud.search.adapter.SearchResultAdapter2
import com.lornelia.cloud.search.contract.SearchResultContract
import com.lornelia.cloud.search.presenter.SearchResultPresenterImpl
import com.lornelia.cloud.util.ChannelUtils
import com.lornelia.cloud.util.PartnerHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchResultFragment : BaseListFragment<SearchResultPresenterImpl>(), SearchResultContract.SearchResultView {
    private lateinit var mSearchResultAdapter: SearchResultAdapter2
    private lateinit var rvExposureManager: ExposeHelper
    /**
     * These one-shot flags are read by the next focused exposure callback and then cleared.
     */
    private var firstLoad = true
    private var exposeRequested = false

    override fun initEvent() {
        // rvExposureManager is lateinit, so initViewAndData must run before this bind. Offset 0
        // marks a fresh load; without window focus the flags stay set for a later callback.
        rvExposureManager.bind(mBaseRecycler) {   failed, offset, hasWindowFocus ->
            if(offset == 0) firstLoad = true
            if (hasWindowFocus) {
                mSearchResultAdapter.updateLoadingState(exposeRequested,offset,firstLoad)
                exposeRequested = false
                firstLoad = false
            }
        }
    }

    override fun initRecyclerView() {
        mSearchResultAdapter = SearchResultAdapter2(null)
        mBaseRecycler.layoutManager = LinearLayoutManager(mContext)
        mBaseRecycler.isNestedScrollingEnabled = false
        mBaseRecycler.itemAnimator = null
        mSearchResultAdapter.bindToRecyclerView(mBaseRecycler)
    }

    override fun getLayoutById(): Int = R.layout.fragment_base_recycler

    override fun initViewAndData() {
        rvExposureManager = ExposeHelper(0, true)
        // Unregistered in onDestroy, not onDestroyView, so events can arrive while mBaseRecycler
        // is null; onExposeEvent checks for this.
        EventBus.getDefault().register(this)
    }

    fun search(keyword: String) {
        val channelId = PartnerHelper.getChannelId()
        mPresenter.searchGames(keyword, channelId)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    override fun onResume() {
        super.onResume()
        mBaseRecycler?.post {
            //重新激活曝光器
            rvExposureManager.expose()
        }
    }

    override fun showSearchResults(list: List<SearchResultBeanNew>?) {
        val countResultModuleBean = SearchResultModuleBean(0, list?.toMutableList(), null)
        // On a repeat search with two rows, the results replace row 0 and row 1 is updated once
        // the reply arrives. On the first search the list is empty, so the results are appended.
        if(mSearchResultAdapter.getData().size > 0){
            mSearchResultAdapter.getData()[0] = countResultModuleBean
            mSearchResultAdapter.updateData(0,countResultModuleBean)
        }else{
            mSearchResultAdapter.addData(countResultModuleBean)
        }
        val channelId = ChannelUtils.getChannel(AppInfo.getContext())
        mPresenter.loadMaybeLike("search", channelId, "")
    }

    override fun showMaybeLike(bean: MaybeLikeProductBean?) {
        val moduleBean = SearchResultModuleBean(1, null, bean)
        // Size above 1 means a recommendation row already exists; with only the results row, the
        // block is appended as row 1.
        if(mSearchResultAdapter.getData().size > 1){
            mSearchResultAdapter.updateData(1,moduleBean)
        }else{
            mSearchResultAdapter.addData(moduleBean)
        }
        mBaseRecycler?.post {
            rvExposureManager.expose()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExposeEvent(exposeEvent: ExposeEvent) {
        if(mBaseRecycler != null){
            // Only this event type triggers exposure, and exposeRequested reaches the adapter in
            // the next focused callback.
            if(97 == exposeEvent.type ){
                mBaseRecycler.post {
                    rvExposureManager.expose()
                    exposeRequested = true
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): SearchResultFragment  = SearchResultFragment()
    }
}
