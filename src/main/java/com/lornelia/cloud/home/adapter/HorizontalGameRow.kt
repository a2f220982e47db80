/*
 * Binds a section's game list into a horizontal RecyclerView, sends item taps to a replaceable
 * callback, and attaches an exposure tracker whose listener reports shown games for types 15 and
 * 17. Each bind creates a new layout manager, adapter and tracker. The tracker is kept in a field
 * so that refreshExposure can reach the one from the latest bind.
 */
package com.lornelia.cloud.home.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornelia.base.util.GsonHelper
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.HomeGameBean
import com.lornelia.cloud.bean.HomeSectionBean
import com.lornelia.cloud.bean.SectionBean
import com.lornelia.cloud.core.base.ItemBinder
import com.lornelia.cloud.exposure.Analytics
import com.lornelia.cloud.exposure.ExposureListener
import com.lornelia.cloud.exposure.ExposureTracker
import com.lornelia.cloud.util.ActionThrottle
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

open class HorizontalGameRow(
    private val layoutId: Int,
    private val itemLayoutId: Int
) : ItemBinder<SectionBean<HomeSectionBean>> {

    override fun bind(
        context: Context?,
        helper: BaseViewHolder2,
        item: SectionBean<HomeSectionBean>
    ) {
        val rvGame = helper.getView<RecyclerView>(R.id.rv_game)
        rvGame.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val gameAdapter = HomeGameAdapter2(item.t.gameList, itemLayoutId)
        gameAdapter.bindToRecyclerView(rvGame)

        // The field is overwritten on every bind, so when one instance serves many sections, only
        // the last bound row's tracker is refreshed. Calling refreshExposure before any bind
        // throws, because the field is lateinit.
        rvExposureManager = ExposureTracker(item.t.module_name, 0)
        rvExposureManager.attach(rvGame, ExposureReporter(item))

        gameAdapter.setOnItemClickListener { _, _, position ->
            if (ActionThrottle.isTapTooFrequent()) return@setOnItemClickListener
            // clickListener is read at tap time, so setOnGameClick works whether it is called
            // before or after binding. position indexes the adapter's own data.
            clickListener?.invoke(
                gameAdapter.data[position],
                item.t.module_name ?: ""
            )
        }
    }

    fun setOnGameClick(listener: (HomeGameBean, String) -> Unit) {
        this.clickListener = listener
    }

    fun refreshExposure() {
        rvExposureManager.refresh(true, true)
    }

    var clickListener: ((HomeGameBean, String) -> Unit)? = null

    override fun getLayoutRes(): Int = layoutId

    private lateinit var rvExposureManager: ExposureTracker

    private class ExposureReporter(
        private val item: SectionBean<HomeSectionBean>
    ) : ExposureListener {
        override fun onExposed(position: Int, rvName: String, isPaySubTab: Boolean, isPayMainTab: Boolean) {
            // Only types 15 and 17 report, with codes 13 and 14; exposures in other types are
            // ignored. position indexes gameList, so a null list throws.
            when (item.t.type) {
                15 -> {
                    val gson = GsonHelper.getGson()
                    Analytics.getInstance().report(
                        13,
                        gson.toJson(item.t.gameList!![position]),
                        item.t.id.toString(),
                        item.t.module_name
                    )
                }
                17 -> {
                    val gson = GsonHelper.getGson()
                    Analytics.getInstance().report(
                        14,
                        gson.toJson(item.t.gameList!![position]),
                        item.t.id.toString(),
                        item.t.module_name
                    )
                }
            }
        }
    }
}
