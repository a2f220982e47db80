/*
 * Shows the signed-in user's often-played games in a grid and opens a game's detail screen on tap.
 * initViewAndData builds the list with a span count taken from HomePageActivityNew.mW, attaches
 * the adapter and click listener, and requests the list right away. The response then replaces the
 * adapter's data. Nothing is requested when the user is not logged in, which leaves the grid
 * empty.
 */
package com.lornelia.cloud.app.home.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornelia.cloud.R
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity
import com.lornelia.cloud.bean.ProductCodeBeanNew
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.core.base.BaseFragment2
import com.lornelia.cloud.error.ApiException2
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.home.adapter.GameLibAdapter2
import com.lornelia.cloud.util.ApiHolder
import com.lornelia.cloud.util.AppUtils2
import com.lornelia.cloud.util.PartnerHelper
import com.lornelia.cloud.util.RxUtils
import com.lornelia.cloud.util.ToastUtils
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

class HistoryFragment : BaseFragment2() {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: GameLibAdapter2

    /**
     * Reads the item from the GameLibAdapter2 it was given, not from the untyped adapter
     * parameter. It falls back to an empty product code when the item or its code is null.
     */
    private class HistoryItemClickListener(private val adapter: GameLibAdapter2, val host: HistoryFragment) :
        BaseQuickAdapter2.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter2<Any, BaseViewHolder2>, view: View?, position: Int) {
            val dataBean = this.adapter.getItem(position)
            NewServiceInfoActivity.start(host.mContext, dataBean?.product_code ?: "")
        }
    }

    fun onDataChanged() {

    }

    override fun getLayoutById(): Int {
        return R.layout.fragment_history
    }

    override fun initViewAndData() {
        mRecyclerView = mView.findViewById(R.id.history_rv)
        mRecyclerView.layoutManager = GridLayoutManager(mContext, HomePageActivityNew.mW)
        mAdapter = GameLibAdapter2(mRecyclerView)
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(HistoryItemClickListener(mAdapter, this))
        loadOftenPlayGames()
    }

    /**
     * 最近常玩
     */
    fun loadOftenPlayGames() {
        // A logged-out user gets no request and no adapter update, so the adapter keeps whatever
        // data it had.
        if (!AppUtils2.isLoggedIn()) {
            return
        }
        RxUtils.subscribeResponse(
            ApiHolder.businessCenterApi.getOftenPlayGame(
                "7",
                PartnerHelper.getChannelId()
            ),
            object : CommonSubscriber<ResponseResult<ProductCodeBeanNew>>() {
                override fun handHttpExceptionResponse(exception: ApiException2?) {
                    super.handHttpExceptionResponse(exception)
                    // When exception is null, both the code and the message appear as "null" in
                    // the text.
                    ToastUtils.show("code===" + exception?.code + "   msg===" + exception?.message)
                }

                override fun onNext(t: ResponseResult<ProductCodeBeanNew>) {
                    // Returns before touching mAdapter when the view is gone.
                    if (mView == null) {
                        return
                    }
                    // A missing value or list becomes an empty list, so a response with no data
                    // clears the grid instead of leaving old items.
                    val productCodeBeanNew = t.valueOrNull
                    val list = productCodeBeanNew?.list ?: emptyList()
                    mAdapter.setNewData(list)
                    onDataChanged()
                }
            })
    }

    override fun initEvent() {
    }

    override fun initViewClick() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): HistoryFragment {
            return HistoryFragment()
        }
    }
}
