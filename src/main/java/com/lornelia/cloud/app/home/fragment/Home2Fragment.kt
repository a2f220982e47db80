/*
 * Shows the second cached home module as a grid whose column count comes from
 * HomePageActivityNew.mW, using the same view ids as Home1Fragment. initViewAndData sets up the
 * grid and adapter, then fills the title and items from the module at index 1 and moves to the
 * first item. Unlike Home1Fragment, it sets no item click listener.
 */
package com.lornelia.cloud.app.home.fragment

import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornelia.cloud.R
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew
import com.lornelia.cloud.core.base.BaseFragment2
import com.lornelia.cloud.home.adapter.GameLibAdapter3
import com.lornelia.cloud.util.NetCache

class Home2Fragment : BaseFragment2() {

    var recyclerView: RecyclerView? = null
    var tvTitle: TextView? = null

    lateinit var mHome2Adapter: GameLibAdapter3

    override fun getLayoutById(): Int {
        return R.layout.fragment_home2
    }

    fun refresh() {
        // Works like Home1Fragment.refresh: it waits for layout, then focuses item 0 if it is laid
        // out, or otherwise only scrolls back to it.
        recyclerView?.post {
            val manager = recyclerView?.layoutManager
            val view = manager?.findViewByPosition(0)
            if (view != null) {
                view.requestFocus()
            } else {
                recyclerView?.smoothScrollToPosition(0)
            }
        }
    }

    override fun initEvent() {
    }

    override fun initViewAndData() {
        tvTitle = mView.findViewById(R.id.home1_tv_title)
        recyclerView = mView.findViewById(R.id.home1_recyclerview)
        recyclerView?.layoutManager = GridLayoutManager(mContext, HomePageActivityNew.mW)

        mHome2Adapter = GameLibAdapter3(recyclerView)
        recyclerView?.adapter = mHome2Adapter

        NetCache.getHomeModules()?.run {
            val bigBean = this[1]
            // With a null module nothing changes. With no products the title is still set, but the
            // grid keeps its old items.
            if (bigBean != null) {
                tvTitle?.text = bigBean.service_name
                bigBean.product?.let {
                    if (it.isNotEmpty()) {
                        mHome2Adapter.setNewData(it)
                        // The scroll follows only fresh data, and the post inside refresh lets
                        // the new items lay out first.
                        refresh()
                    }
                }
            }
        }
    }

    override fun initViewClick() {
    }

    companion object FACTORY {
        @JvmStatic
        fun newInstance(): Home2Fragment {
            return Home2Fragment()
        }
    }
}
