/*
 * Shows the first cached home module as a horizontal list of products. initViewAndData sets up the
 * list and adapter, then hands module 0 to bindModule, which sets the title, fills the adapter and
 * posts a NameState event. Tapping an item opens that product, and refresh moves focus or scroll
 * back to the first item.
 */
package com.lornelia.cloud.app.home.fragment

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.HomeModuleBean
import com.lornelia.cloud.core.base.BaseFragment2
import com.lornelia.cloud.event.NameState
import com.lornelia.cloud.home.adapter.HomeGameAdapter
import com.lornelia.cloud.util.HomeSectionUtils
import com.lornelia.cloud.util.NetCache
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import org.greenrobot.eventbus.EventBus

class Home1Fragment : BaseFragment2() {
    var recyclerView: RecyclerView? = null

    var tvTitle: TextView? = null

    /**
     * Created in initViewAndData. bindModule uses it, so calling bindModule before that throws
     * because the property is still uninitialized.
     */
    lateinit var mHome1Adapter: HomeGameAdapter

    override fun getLayoutById(): Int {
        return R.layout.fragment_home1
    }

    fun refresh() {
        // Posting waits until pending layout has run. Only a first item that is laid out can take
        // focus; otherwise the list just scrolls back and nothing gets focus.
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
        recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        mHome1Adapter = HomeGameAdapter(recyclerView)
        recyclerView?.let { view ->
            mHome1Adapter.setOnItemClickListener(BaseQuickAdapter2.OnItemClickListener { _, _, position ->
                mHome1Adapter.getItem(position)?.also { product ->
                    HomeSectionUtils.jumpToProduct(mContext, "", product)
                }
            })
            view.adapter = mHome1Adapter
        }


        NetCache.getHomeModules().apply {
            bindModule(this?.get(0))
        }
    }

    fun bindModule(bigBean: HomeModuleBean?) {
        // A null module leaves the title and the list as they were.
        bigBean ?: return
        tvTitle?.text = bigBean.service_name
        val list = bigBean.product
        // A null or empty product list skips both the adapter update and the event, though the
        // title is already set.
        if (list?.isNotEmpty() == true) {
            mHome1Adapter.setNewData(list)
            // Announce the focus image of the first product
            EventBus.getDefault().post(NameState(list[0]?.product_focus_map ?: ""))
        }
    }

    override fun initViewClick() {

    }

    companion object FACTORY {

        fun newInstance(): Home1Fragment {
            return Home1Fragment()
        }
    }

}
