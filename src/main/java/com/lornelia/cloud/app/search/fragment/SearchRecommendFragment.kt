/*
 * Shows a search landing screen with two switchable grids, a saved search-history tag flow and a
 * tag flow of found products. The presenter's loadRecommend result arrives in showRecommend, which
 * fills both grid adapters and builds the found-product tags. Tapping any grid item or found tag
 * opens NewServiceInfoActivity with that item's product_code, and grid taps also report a
 * statistic. Exposure reporting for the hot-game grid goes through an ExposureTracker that is
 * built in initRecyclerView, attached in initEvent, and refreshed on resume, on becoming visible,
 * and on an EventBus event of type 98.
 */
package com.lornelia.cloud.app.search.fragment

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.lornelia.base.util.GsonHelper
import com.lornelia.cloud.R
import com.lornelia.cloud.module.home.event.ExposeEvent
import com.lornelia.cloud.app.search.activity.SearchGameActivity
import com.lornelia.cloud.search.adapter.HotSearchAdapter
import com.lornelia.cloud.search.adapter.SearchBeanAdapter
import com.lornelia.cloud.search.contract.SearchContract
import com.lornelia.cloud.search.presenter.SearchPresenterImpl
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity
import com.lornelia.cloud.bean.SearchFind
import com.lornelia.cloud.bean.SearchPageBean
import com.lornelia.cloud.core.base.BaseListFragment
import com.lornelia.cloud.extensions.isEmpty
import com.lornelia.cloud.extensions.isNotEmpty
import com.lornelia.cloud.extensions.setGone
import com.lornelia.cloud.extensions.setGoneIf
import com.lornelia.cloud.extensions.setOnNoDoubleClick
import com.lornelia.cloud.exposure.Analytics
import com.lornelia.cloud.exposure.ExposureListener
import com.lornelia.cloud.exposure.ExposureTracker
import com.lornelia.cloud.util.SearchHistory
import com.lornelia.cloud.util.StatisticsReporter
import com.lornelia.dlbaselib.util.ScreenUtils

import kotlinx.android.synthetic.main.fragment_search_recommend.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchRecommendFragment : BaseListFragment<SearchPresenterImpl>(), SearchContract.SearchView {

    /**
     * Lateinit and created in initRecyclerView, so initEvent and every refresh path depend on
     * initRecyclerView having run first, or they throw UninitializedPropertyAccessException.
     */
    private lateinit var rvExposureManager: ExposureTracker

    @BindView(R.id.tv_label_hot_game)
    lateinit var mTvLabelHotGame: TextView

    @BindView(R.id.tv_label_hot_search)
    lateinit var mTvLabelHotSearch: TextView

    @BindView(R.id.ll_hot_search)
    lateinit var mLlHotSearch: LinearLayout

    @BindView(R.id.search_recycler)
    lateinit var mRvSearch: RecyclerView

    /**
     * Created in initRecyclerView; until then the ?. calls on it do nothing, including registering
     * its click listener in initEvent.
     */
    private var hotSearchAdapter: HotSearchAdapter? = null

    /**
     * Keeps exactly one grid visible and bolds the matching label: 0 shows the hot-game grid
     * (mBaseRecycler), 1 shows the hot-search grid (mRvSearch), and any other value changes
     * nothing.
     */
    private fun switchTab(page: Int) {
        when (page) {
            0 -> {//热门游戏
                mTvLabelHotGame.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                mTvLabelHotSearch.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                mBaseRecycler.visibility = View.VISIBLE
                mRvSearch.visibility = View.GONE
            }
            1 -> {//热搜榜
                mTvLabelHotGame.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                mTvLabelHotSearch.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                mBaseRecycler.visibility = View.GONE
                mRvSearch.visibility = View.VISIBLE
            }
        }
    }


    override fun getLayoutById(): Int {
        return R.layout.fragment_search_recommend
    }

    @OnClick(R.id.tv_label_hot_game)
    fun hotGameClick() {
        switchTab(0)
    }

    @OnClick(R.id.tv_label_hot_search)
    fun hotSearchClick() {
        switchTab(1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExposeEvent(event: ExposeEvent) {
        // Only events whose type is 98 trigger a refresh; posting to the recycler defers it until
        // work already queued on the main thread has run.
        if (mBaseRecycler != null && 98 == event.type) {
            mBaseRecycler.post(object : Runnable {
                override fun run() {
                    rvExposureManager.refresh(false)
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        if (mBaseRecycler != null) {
            mBaseRecycler.post(object : Runnable {
                override fun run() {
                    rvExposureManager.refresh(true)
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initViewAndData, so events can still arrive after
        // onDestroyView until this point.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Re-reads the saved history each time the fragment becomes visible: an empty history hides
     * the history row, otherwise every entry becomes an inflated TextView showing its toString.
     */
    protected override fun setUserVisibleCompat(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            val historyList = SearchHistory.getHistory()
            rl_history_search.setGoneIf(isEmpty(historyList))
            if (isNotEmpty(historyList)) {
                flow_layout_history_search.bindItems(historyList) { item: Any ->
                    val flHistoryItem: TextView =
                        LayoutInflater.from(mContext).inflate(
                            R.layout.item_history_search,
                            flow_layout_history_search, false
                        ) as TextView
                    flHistoryItem.setText(item.toString())
                    flHistoryItem
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Refreshes exposure only when the hot-game adapter already holds data, since an empty
            // grid has nothing to report.
            if (null != mAdapter) {
                var itemCount: Int = mAdapter.getData().size
                if (itemCount != 0) {
                    rvExposureManager.refresh(true)
                }
            }
        }
    }

    override fun initEvent() {
        rvExposureManager.attach(mBaseRecycler, object : ExposureListener {
            // position indexes the hot-game adapter's data. The cast holds because getAdapter
            // always returns a SearchBeanAdapter.
            override fun onExpose(position: Int, rvName: String, visible: Boolean, scrolled: Boolean) {
                //暴露打点
                Analytics.getInstance().report(
                    31, GsonHelper.getGson().toJson(
                        (mAdapter as SearchBeanAdapter).data.get(
                            position
                        )
                    ), "热门游戏", "热门游戏"
                )
            }
        })

        // When the flow layout overflows, the texts of all children it currently holds are saved
        // in child order; for example tags "a", "b", "c" are stored as the list ["a", "b", "c"],
        // replacing the earlier history.
        flow_layout_history_search.setOverflowListener {
            //触发历史记录保存
            var childCount = flow_layout_history_search.childCount
            val list = arrayListOf<String>()
            for (i in 0 until childCount) {
                list.add((flow_layout_history_search.getChildAt(i) as TextView).text.toString())

            }
            SearchHistory.saveHistory(list)
        }
        // The host must be a SearchGameActivity, or this cast throws ClassCastException when a
        // history tag is tapped.
        flow_layout_history_search.setItemClickListener { parent, item ->

            (mActivity as SearchGameActivity).performSearch(item.toString())
        }
        // The second callback argument is the bound SearchFind data item, not a view, which is why
        // it is cast to SearchFind.
        flow_layout__search_find.setItemClickListener { parent, itemView ->
            NewServiceInfoActivity.start(
                mContext,
                (itemView as SearchFind).product_code
            )
        }
        // A hot-game tap opens the detail screen for that row's product_code, then reports the
        // row's search_name, the code "77", the tab label and the product_code; every value is
        // read from the adapter data at the tapped position.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            NewServiceInfoActivity.start(
                mContext,
                (mAdapter as SearchBeanAdapter).getData().get(position).product_code
            )
            //埋点
            StatisticsReporter.reportTitleGameCate(
                (mAdapter as SearchBeanAdapter).getData().get(position).search_name,
                "77",
                "热门游戏", "", (mAdapter as SearchBeanAdapter).getData().get(position).product_code
            )
        }

        // Same flow as the hot-game grid but reading from hotSearchAdapter and reporting the
        // hot-search tab label.
        hotSearchAdapter?.setOnItemClickListener { adapter, view, position ->
            NewServiceInfoActivity.start(
                mContext,
                (hotSearchAdapter as HotSearchAdapter).getData().get(position).product_code
            )

            //埋点
            StatisticsReporter.reportTitleGameCate(
                (hotSearchAdapter as HotSearchAdapter).getData().get(position).search_name,
                "77",
                "热搜榜", "", (hotSearchAdapter as HotSearchAdapter).getData().get(position).product_code
            )
        }
    }

    override fun initViewClick() {
        // Clearing empties the visible tags, saves a null history and hides the history row, so
        // the next setUserVisibleCompat finds nothing to show.
        iv_search_clear.setOnNoDoubleClick {
            flow_layout_history_search.bindItems(null)
            SearchHistory.saveHistory(null)
            rl_history_search.setGone()
        }
    }


    override fun initViewAndData() {
        EventBus.getDefault().register(this)
    }

    override fun initRecyclerView() {
        // The tracker is keyed by this class's name and 0.
        rvExposureManager =
            ExposureTracker(SearchRecommendFragment::class.java.name, 0)
        mAdapter = this.getAdapter()
        // Both grids use two columns.
        mBaseRecycler.layoutManager = GridLayoutManager(mContext, 2)
        mAdapter.bindToRecyclerView(mBaseRecycler)//热门游戏-列表
        hotSearchAdapter = HotSearchAdapter()//热搜榜
        mRvSearch.layoutManager = GridLayoutManager(mContext, 2)
        hotSearchAdapter?.bindToRecyclerView(mRvSearch)

    }


    /**
     * The result comes back through showRecommend.
     */
    override fun startRequest() {
        mPresenter.loadRecommend()
    }

    override fun getAdapter(): SearchBeanAdapter {
        return SearchBeanAdapter()
    }

    /**
     * Replaces the data of both grids, but mLlHotSearch's visibility follows only data.list; for
     * example, an empty list with five hot_search entries still hides mLlHotSearch.
     */
    override fun showRecommend(data: SearchPageBean) {
        mAdapter.setNewData(data.list)
        hotSearchAdapter?.setNewData(data.hot_search)
        if (isEmpty(data.list)) {
            mLlHotSearch.visibility = View.GONE
        } else {
            mLlHotSearch.visibility = View.VISIBLE
        }
        // This branch only ever makes rl_search_find visible and binds tags; a later empty
        // search_find_list leaves the earlier tags and visibility as they were.
        if (!data.search_find_list.isNullOrEmpty()) {
            rl_search_find.visibility = View.VISIBLE
            flow_layout__search_find.bindSearchItems(
                data.search_find_list
            ) { item: SearchFind, position: Boolean ->
                val flHistoryItem: TextView = if (position) {
                    LayoutInflater.from(mContext).inflate(
                        R.layout.item_search_find,
                        flow_layout__search_find, false
                    ) as TextView
                } else {
                    LayoutInflater.from(mContext).inflate(
                        R.layout.item_search_find,
                        flow_layout__search_find, false
                    ) as TextView
                }

                flHistoryItem.text = item.product_name
                // The Boolean flag named position selects the highlighted style: the hot icon,
                // color cl_ff5050 and 4 dp icon padding, while other tags only get color cl_66.
                if (position) {
                    val drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_search_hot)
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // here to 10 by 12 dp; without this the icon would have empty bounds and not
                    // appear.
                    drawable?.setBounds(
                        0,
                        0,
                        ScreenUtils.dp2px(mContext, 10f),
                        ScreenUtils.dp2px(mContext, 12f)
                    )
                    flHistoryItem.setTextColor(ContextCompat.getColor(mContext, R.color.cl_ff5050))
                    flHistoryItem.setCompoundDrawables(drawable, null, null, null)
                    flHistoryItem.setCompoundDrawablePadding(ScreenUtils.dp2px(mContext, 4f))

                } else {
                    flHistoryItem.setTextColor(ContextCompat.getColor(mContext, R.color.cl_66))

                }

                flHistoryItem
            }
        }

    }

    companion object {
        /**
         * Builds the fragment with no arguments; all of its data is loaded later through
         * startRequest.
         */
        fun newInstance(): SearchRecommendFragment {
            return SearchRecommendFragment()
        }
    }

}
