/*
 * Lays out game entries as a grid of HomePageActivityNew.mW cells per row, showing each name and
 * icon, and takes over D-pad navigation for every cell. Each bind sets spacer visibility by row,
 * then installs a key listener and a FocusHighlightListener. Up from the first row goes to
 * tabView. Left or right off a row's edge is posted on the default EventBus as FocusMoveEvent 0 or
 * 1. Down moves to the cell below; when that cell is not laid out, the grid scrolls and the key is
 * sent again through a shell process that releaseWhenDone cleans up.
 */
package com.lornelia.cloud.home.adapter

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.HorizontalGridView
import androidx.recyclerview.widget.RecyclerView
import com.lornelia.cloud.R
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew
import com.lornelia.cloud.bean.CategoryGameBean
import com.lornelia.cloud.event.FocusMoveEvent
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import org.greenrobot.eventbus.EventBus
import java.io.IOException

/**
 * recyclerView must be the list this adapter fills, because down navigation asks its layout
 * manager for the cell below. tabView may be null, and then up from the first row only consumes
 * the key.
 */
class GameLibAdapter(
    private val recyclerView: RecyclerView,
    val tabView: HorizontalGridView? = null,
    data: ArrayList<CategoryGameBean.ListBean> = ArrayList()
) : BaseQuickAdapter2<CategoryGameBean.ListBean, BaseViewHolder2>(R.layout.item_gamelib, data) {

    override fun convert(helper: BaseViewHolder2?, bean: CategoryGameBean.ListBean?) {
        // Nothing is bound when either argument is null.
        if (helper == null || bean == null) return
        val ivLogo = helper.getView<ImageView>(R.id.home1_iv_logo)
        val frLogo = helper.getView<RelativeLayout>(R.id.home1_fr_logo)
        helper.setText(R.id.home1_tv_name, bean.game_name)
        GlideUtils.loadCircleWithTransform(ivLogo, bean.game_icon ?: "", 5)
        val view = helper.getView<View>(R.id.home1_v)
        val viewTop = helper.getView<View>(R.id.home1_vtop)
        // lastSize counts the items in a partly filled last row, and zero means the last row is
        // full. Example with mW 4: 10 items give 2, so positions 8 and 9 form the last row; 8
        // items give 0, so positions 4 to 7 form it.
        val lastSize = data!!.size % HomePageActivityNew.mW
        // The bottom spacer is INVISIBLE, keeping its space, only in the last row, and GONE
        // everywhere else.
        if (lastSize == 0) {
            if (helper.adapterPosition >= data!!.size - HomePageActivityNew.mW) {
                view.visibility = View.INVISIBLE
            } else {
                view.visibility = View.GONE
            }
        } else {
            if (helper.adapterPosition >= (data!!.size - lastSize)) {
                view.visibility = View.INVISIBLE
            } else {
                view.visibility = View.GONE
            }
        }

        // The top spacer likewise keeps its space only in the first row, positions below mW.
        if (helper.adapterPosition < HomePageActivityNew.mW) {
            viewTop.visibility = View.INVISIBLE
        } else {
            viewTop.visibility = View.GONE
        }
        // The listener is replaced on every bind, so it reads the current holder's adapterPosition
        // when a key arrives.
        helper.itemView.setOnKeyListener { v, keyCode, keyEvent ->
            val down: Boolean = keyEvent.action != KeyEvent.ACTION_UP
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // Keys are handled only for a ConstraintLayout cell whose parent is a
                    // RecyclerView; anything else falls through to false at the end.
                    if (down && v is ConstraintLayout) {
                        if (v.getParent() is RecyclerView) {
                            // In the first row the key is consumed even when tabView is null.
                            if (helper.adapterPosition < HomePageActivityNew.mW) {
                                tabView?.requestFocus()
                                return@setOnKeyListener true
                            }
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (down && v is ConstraintLayout) {
                        if (v.getParent() is RecyclerView) {
                            // Every first-column cell, position 0 included, posts
                            // FocusMoveEvent(0) and consumes the key; other columns return false
                            // and leave the key to normal handling.
                            if (helper.adapterPosition % HomePageActivityNew.mW == 0) {
                                if (helper.adapterPosition - 1 >= 0) {
                                    EventBus.getDefault().post(FocusMoveEvent(0))
                                    return@setOnKeyListener true
                                } else {
                                    if (helper.adapterPosition == 0) {
                                        EventBus.getDefault().post(FocusMoveEvent(0))
                                        return@setOnKeyListener true
                                    }
                                }
                            }
                        }
                    }
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (down && v is ConstraintLayout) {
                        if (v.getParent() is RecyclerView) {
                            // Example with mW 4 and 10 items: positions 3 and 7 post
                            // FocusMoveEvent(1) as row ends, and position 9 posts it as the last
                            // item even though its row is only partly filled.
                            if ((helper.adapterPosition + 1) < data!!.size) {
                                if ((helper.adapterPosition + 1) % HomePageActivityNew.mW == 0) {
                                    EventBus.getDefault().post(FocusMoveEvent(1))
                                    return@setOnKeyListener true
                                }
                            } else {
                                if ((helper.adapterPosition + 1) == data!!.size) {
                                    EventBus.getDefault().post(FocusMoveEvent(1))
                                    return@setOnKeyListener true
                                }
                            }
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {

                    if (down && v is ConstraintLayout) {
                        if (v.getParent() is RecyclerView) {
                            // This is the same last-row test that the spacers use above.
                            val lastSize1 = data!!.size % HomePageActivityNew.mW
                            if (lastSize1 == 0) {
                                // Down in the last row keeps focus on this cell and consumes the
                                // key, so focus cannot leave the grid downward.
                                if (helper.adapterPosition >= data!!.size - HomePageActivityNew.mW) {
                                    helper.itemView.requestFocus()
                                    return@setOnKeyListener true
                                } else {
                                    if (recyclerView.getLayoutManager() != null) {
                                        val layoutManager = recyclerView.getLayoutManager()!!
                                        // findViewByPosition returns null when the target cell is
                                        // not currently laid out.
                                        val view1 =
                                            layoutManager.findViewByPosition(helper.adapterPosition + HomePageActivityNew.mW)
                                        if (view1 != null) {
                                            view1.requestFocus()
                                            return@setOnKeyListener true
                                        } else {
                                            // The scroll starts first, then a new DPAD_DOWN is
                                            // injected through the shell input command so the
                                            // press runs again after the scroll. If the process
                                            // cannot start, the IOException is rethrown unchecked.
                                            recyclerView.smoothScrollToPosition(helper.adapterPosition + HomePageActivityNew.mW)
                                            try {
                                                releaseWhenDone(Runtime.getRuntime()
                                                    .exec("input keyevent " + KeyEvent.KEYCODE_DPAD_DOWN))
                                                return@setOnKeyListener true
                                            } catch (e: IOException) {
                                                throw RuntimeException(e)
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (helper.adapterPosition >= data!!.size - lastSize1) {
                                    helper.itemView.requestFocus()
                                    return@setOnKeyListener true
                                } else {
                                    if (recyclerView.getLayoutManager() != null) {

                                        // With a partly filled last row, the target is the cell
                                        // directly below or, when that slot is empty, the last
                                        // item. Example with mW 4 and 10 items: position 5 goes to
                                        // 9, and positions 6 and 7, whose slots 10 and 11 do not
                                        // exist, also go to 9.
                                        var tempPosition = helper.adapterPosition
                                        if (tempPosition + HomePageActivityNew.mW <= data!!.size - 1) {
                                            tempPosition += HomePageActivityNew.mW
                                        } else {
                                            tempPosition = data!!.size - 1
                                        }

                                        val layoutManager = recyclerView.getLayoutManager()
                                        val view1 = layoutManager!!.findViewByPosition(tempPosition)
                                        if (view1 != null) {
                                            view1.requestFocus()
                                            return@setOnKeyListener true
                                        } else {
                                            recyclerView.smoothScrollToPosition(tempPosition)
                                            try {
                                                releaseWhenDone(Runtime.getRuntime()
                                                    .exec("input keyevent " + KeyEvent.KEYCODE_DPAD_DOWN))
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
                else -> return@setOnKeyListener false
            }
            // Reached for key-up events, cells not in a RecyclerView, columns with no edge move
            // and a missing layout manager; false lets the key continue to normal handling.
            false
        }

        // Scaling and background changes on focus are handed to FocusHighlightListener, applied to
        // the logo frame.
        helper.itemView.setOnFocusChangeListener(
            FocusHighlightListener(
                frLogo
            )
        )

    }

    /**
     * Waits for the key-injection process on its own thread, so the key listener returns at once.
     * The finally block closes all three streams, ignoring close errors, and destroys the process
     * even if the wait is interrupted.
     */
    private fun releaseWhenDone(process: Process) {
        Thread {
            try {
                process.waitFor()
            } catch (e: InterruptedException) {
            } finally {
                listOf(process.outputStream, process.inputStream, process.errorStream).forEach {
                    try {
                        it.close()
                    } catch (e: IOException) {
                    }
                }
                process.destroy()
            }
        }.start()
    }
}
