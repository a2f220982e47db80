/*
 * Binds home game entries into focusable tiles, sets their margins, name and image, and sends
 * D-pad keys either to a neighbouring tile or out of the list through EventBus events. UP and DOWN
 * are always consumed and post OffsetState(0) and IndexState(1). LEFT from the first tile and
 * RIGHT from the last tile post those same events. At row edges, where a position is a multiple of
 * HomePageActivityNew.mW, left and right target the adjacent tile directly. If that tile has no
 * view yet, the list scrolls and sendKeyEvent sends the key again. Focus changes publish the
 * item's product_focus_map, scroll the tile into view and run the highlight, scale and shimmer.
 */
package com.lornelia.cloud.home.adapter

import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.lornelia.cloud.R
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew
import com.lornelia.cloud.bean.HomeGameBean
import com.lornelia.cloud.event.IndexState
import com.lornelia.cloud.event.NameState
import com.lornelia.cloud.event.OffsetState
import com.lornelia.cloud.util.AppUtils2
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.cloud.wiget.ShimmerView
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

import org.greenrobot.eventbus.EventBus

import java.io.IOException

/**
 * 游戏Adapter
 */
class HomeGameAdapter(
    private val recyclerView: RecyclerView?, data: java.util.ArrayList<HomeGameBean> =
        arrayListOf()
) :
    BaseQuickAdapter2<HomeGameBean, BaseViewHolder2>(R.layout.item_home1, data) {

    /**
     * Returns early when the holder or the item is null. Otherwise it resets margins, text, image
     * and both listeners on every bind, because recycled holders keep whatever the previous item
     * set.
     */
    override fun convert(helper: BaseViewHolder2?, item: HomeGameBean?) {
        if (helper == null || item == null) return
        val home1_root_view = helper.getView<FrameLayout>(R.id.home1_root_view)
        val home1_sh = helper.getView<ShimmerView>(R.id.home1_sh)
        val home1_fr_logo = helper.getView<RelativeLayout>(R.id.home1_fr_logo)
        // The cast throws ClassCastException unless this root view's layout params are
        // RecyclerView.LayoutParams, so the root must remain the view that the RecyclerView lays
        // out.
        val home1_rootParam = home1_root_view.layoutParams as RecyclerView.LayoutParams

        if (helper.adapterPosition == 0) {
            // Margins are converted from dip to pixels by screen density and truncated. At density
            // 1.5 the first tile's left margin is 16 px (16.5 truncated), and each tile's right
            // margin is 15 px.
            home1_rootParam.leftMargin = (11 * mContext.resources.displayMetrics.density).toInt()

        } else {
            // Set back to 0 so a recycled view that once held position 0 does not keep the extra
            // left margin.
            home1_rootParam.leftMargin = 0
        }


        home1_rootParam.rightMargin = (10f * mContext.resources.displayMetrics.density).toInt()

        // Assigning the params back makes the view request a layout with the new margins.
        home1_root_view.layoutParams = home1_rootParam
        val logo = helper.getView<ImageView>(R.id.home1_iv_logo)
        helper.setText(R.id.home1_tv_name, item.product_name)
        GlideUtils.loadCircleWithTransform(
            logo, item.product_main_image
                ?: "", 5
        )


        // actionDown counts every action except ACTION_UP. Handled cases return true to stop
        // default focus search; all other cases reach the false at the end.
        helper.itemView.setOnKeyListener { v, keyCode, event ->
            val actionDown = event.action != KeyEvent.ACTION_UP
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (actionDown) {
                        if (v is FrameLayout) {
                            if (v.parent is RecyclerView) {
                                helper.adapterPosition.toString()
                                // Position 0 moves focus out of the list by posting
                                // OffsetState(0), the same event UP posts.
                                if (helper.adapterPosition == 0) {
                                    //首行
                                    EventBus.getDefault().post(OffsetState(0))
                                    return@setOnKeyListener true
                                } else if (helper.adapterPosition % HomePageActivityNew.mW == 0) {   //每行第一个数据
                                    if (helper.adapterPosition - 1 >= 0) {
                                        if (recyclerView?.layoutManager != null) {
                                            val findViewByPosition =
                                                recyclerView.layoutManager!!.findViewByPosition(
                                                    helper.adapterPosition - 1
                                                )
                                            // A null view means the target position is not
                                            // attached. The list then scrolls toward it,
                                            // sendKeyEvent sends LEFT again to be handled after
                                            // the scroll, and the key is consumed for now. If the
                                            // layout manager is null, the key falls through
                                            // unconsumed.
                                            if (findViewByPosition != null) {
                                                findViewByPosition.requestFocus()
                                                return@setOnKeyListener true
                                            } else {
                                                recyclerView.smoothScrollToPosition(
                                                    helper.adapterPosition - 1
                                                )
                                                try {
                                                    sendKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT)
                                                    return@setOnKeyListener true

                                                } catch (e: IOException) {
                                                    throw RuntimeException(e)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // UP is consumed on every tile, whatever its row, and always posts OffsetState(0).
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (actionDown) {
                        if (v is FrameLayout) {
                            if (v.parent is RecyclerView) {
                                EventBus.getDefault().post(OffsetState(0))
                                return@setOnKeyListener true
                            }
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (actionDown) {
                        if (v is FrameLayout) {
                            if (v.parent is RecyclerView) {
                                helper.adapterPosition.toString()
                                //最右边，要判断是不是到最后了
                                if (helper.adapterPosition == data.size - 1) {
                                    // The last tile posts IndexState(1), the same event DOWN
                                    // posts, instead of moving right.
                                    EventBus.getDefault().post(IndexState(1))
                                    return@setOnKeyListener true
                                } else if (helper.adapterPosition + 1 < data.size) {
                                    // Mirrors the LEFT row-edge handling and targets the first
                                    // tile of the next row.
                                    if ((helper.adapterPosition + 1) % HomePageActivityNew.mW == 0) {
                                        if (recyclerView?.layoutManager != null) {
                                            val findViewByPosition =
                                                recyclerView.layoutManager!!.findViewByPosition(
                                                    helper.adapterPosition + 1
                                                )
                                            if (findViewByPosition != null) {
                                                findViewByPosition.requestFocus()
                                                return@setOnKeyListener true
                                            } else {
                                                recyclerView.smoothScrollToPosition(
                                                    helper.adapterPosition + 1
                                                )
                                                try {
                                                    sendKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT)
                                                } catch (e: IOException) {
                                                    throw RuntimeException(e)
                                                }
                                            }
                                        }
                                        // Reached after a row-edge RIGHT both when the neighbour
                                        // was missing and when the layout manager was null, so
                                        // default focus search never handles this move.
                                        return@setOnKeyListener true
                                    }
                                } else if (helper.adapterPosition + 1 == data.size) {
                                    return@setOnKeyListener true
                                }
                            }
                        }
                    }
                }
                // DOWN is consumed on every tile and always posts IndexState(1).
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (actionDown) {
                        if (v is FrameLayout) {
                            if (v.parent is RecyclerView) {
                                EventBus.getDefault().post(IndexState(1))
                                return@setOnKeyListener true
                            }
                        }
                    }
                }
            }
            false
        }

        // The listener is replaced on each bind, so the item and holder it captures are those from
        // the latest bind.
        helper.itemView.onFocusChangeListener = object :
            View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    // Gaining focus publishes this item's product_focus_map in a NameState, then
                    // scrolls the list to this tile's own position.
                    EventBus.getDefault().post(NameState(item.product_focus_map))
                    recyclerView?.smoothScrollToPosition(
                        helper.adapterPosition
                    )
                    home1_fr_logo.setBackgroundResource(R.drawable.bg_px_gamlibitem_fouce)
                    AppUtils2.scaleView(v, 1.2f)
                    // The shimmer is started with 1000L and 0 when the tile gains focus, and
                    // cancelAnimation stops it as soon as focus leaves.
                    home1_sh.startDelayed(1000L, 0)
                } else {
                    home1_sh.cancelAnimation()
                    AppUtils2.scaleView(v, 1.0f)
                    // Unlike GameLibFocusListener, which removes the background, losing focus here
                    // sets a specific unfocused drawable.
                    home1_fr_logo.setBackgroundResource(R.drawable.bg_px_gamelib_item_un_fouce)
                }
            }
        }
    }

    /**
     * exec runs on the calling thread and can throw IOException, which both callers rethrow
     * unchecked. Only the wait for the process runs on a new thread, which destroys the process in
     * finally and ignores interruption.
     */
    private fun sendKeyEvent(keyCode: Int) {
        val process = Runtime.getRuntime().exec("input keyevent " + keyCode)
        Thread {
            try {
                process.waitFor()
            } catch (e: InterruptedException) {
            } finally {
                process.destroy()
            }
        }.start()
    }

}
