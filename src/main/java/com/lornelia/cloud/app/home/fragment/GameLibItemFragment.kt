/*
 * Shows the games of one category in a grid and opens a game's detail screen on tap. onCreate
 * reads the category id and span count from the arguments. initViewAndData registers with EventBus
 * and builds the adapter. loadData then sets up the list and requests page 1, and the response
 * fills the adapter through updateAdapter. The progress bar is shown before the request and hidden
 * on both a response and an error, and a SelectionState event carrying this fragment's category id
 * scrolls the list back to the top.
 */
package com.lornelia.cloud.app.home.fragment

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.leanback.widget.HorizontalGridView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornelia.cloud.R
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity
import com.lornelia.cloud.bean.CategoryGameBean
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.core.base.LazyLoadFragment
import com.lornelia.cloud.event.SelectionState
import com.lornelia.cloud.error.ApiException2
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.home.adapter.GameLibAdapter
import com.lornelia.cloud.util.ApiHolder
import com.lornelia.cloud.util.PartnerHelper
import com.lornelia.cloud.util.RxUtils
import com.lornelia.cloud.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GameLibItemFragment : LazyLoadFragment() {

    /**
     * Stays -1 when the arguments hold no "id" key, and the value is sent unchanged to the
     * category request.
     */
    var categoryId = -1
    var spanCount = 0
    lateinit var mRecyclerView: RecyclerView
    /**
     * Assigned directly by newInstance rather than through the arguments Bundle, so it is held
     * only on this instance. It is null unless a caller passes a view, and initViewAndData hands
     * it to the adapter.
     */
    var gridView: HorizontalGridView? = null

    lateinit var mPb: ProgressBar

    var adapter: GameLibAdapter? = null

    /**
     * Needs initViewAndData to have run first, since it uses mPb, mRecyclerView and adapter. It
     * returns without doing anything when mView is null.
     */
    private fun initRecyclerView() {
        if (mView == null) {
            return
        }
        mPb.visibility = View.VISIBLE
        // spanCount comes from the "itemw" argument. GridLayoutManager rejects a span count below
        // 1, so a caller that passes none gets the default 1.
        mRecyclerView.layoutManager = GridLayoutManager(mContext, spanCount)
        val gameAdapter = adapter
        // The click handler looks the item up by adapter position and passes its product_code,
        // possibly null, to the detail screen.
        gameAdapter?.setOnItemClickListener { _, _, position ->
            val dataBean = gameAdapter?.getItem(position)
            NewServiceInfoActivity.start(activity, dataBean?.product_code)
        }
        mRecyclerView.adapter = gameAdapter
        loadGames(categoryId, 1)
    }

    override fun loadData() {
        initRecyclerView()
    }

    override fun getLayoutById(): Int {
        return R.layout.fragment_gamelib_item
    }

    override fun initViewAndData() {
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this)
        mRecyclerView = mView.findViewById(R.id.gamelib_item_rv)
        mPb = mView.findViewById(R.id.gamelib_pb_loading)
        adapter = GameLibAdapter(mRecyclerView, gridView)
    }

    override fun initEvent() {}

    override fun initViewClick() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Values stored with putSerializable as boxed Ints are read back with getInt. A missing
        // key gives -1 for the id and 1 for the span count.
        categoryId = arguments?.getInt("id", -1) ?: -1
        spanCount = arguments?.getInt("itemw", 1) ?: 1
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sends one request for the given category and page, with the other arguments fixed. In this
     * file only page 1 is ever requested, from initRecyclerView.
     */
    fun loadGames(categoryId: Int, page: Int) {
        RxUtils.subscribeResponse(
            ApiHolder.businessCenterApi.getCategoryGame(
                "7",
                PartnerHelper.getChannelId(),
                categoryId,
                page,
                200
            ),
            object : CommonSubscriber<ResponseResult<CategoryGameBean>>() {
                override fun onError(e: Throwable) {
                    mPb.visibility = View.GONE
                    super.onError(e)
                }

                override fun handHttpExceptionResponse(exception: ApiException2?) {
                    super.handHttpExceptionResponse(exception)
                    if (exception != null) {
                        ToastUtils.show(exception.message)
                    }
                }

                override fun onNext(respResult: ResponseResult<CategoryGameBean>) {
                    // The bar is hidden before the mView check, so it is cleared even when the
                    // view is gone.
                    mPb.visibility = View.GONE
                    if (mView == null) {
                        return
                    }
                    // Data reaches the adapter only when the result is non-empty and its code is
                    // 200. In any other case, such as code 500 or an empty body, the server
                    // message is shown and the list is left unchanged.
                    if (!respResult.isEmpty() && 200 == respResult.code) {
                        updateAdapter(respResult.value)
                    } else {
                        ToastUtils.show(respResult.msg)
                    }
                }
            })
    }

    fun onDataChanged() {

    }

    /**
     * A null bean or null list is passed straight to setNewData. onDataChanged is an empty hook
     * called after every update.
     */
    private fun updateAdapter(bean: CategoryGameBean?) {
        adapter?.setNewData(bean?.list)
        onDataChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollEvent(event: SelectionState) {
        // Events for other categories are ignored, so only the fragment whose categoryId equals
        // event.value jumps to position 0. With MAIN mode the scroll runs on the main thread.
        if (event.value == categoryId) {
            mRecyclerView.scrollToPosition(0)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(categoryId: Int, spanCount: Int = 1, view: HorizontalGridView? = null): GameLibItemFragment {
            val f = GameLibItemFragment()
            f.gridView = view
            val args = Bundle()
            args.putSerializable("id", categoryId)
            args.putSerializable("itemw", spanCount)
            f.arguments = args
            return f
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
