/*
 * Binds game entries into a grid of focusable tiles and takes over D-pad handling at the edges of
 * rows and of the grid. convert sets each tile's name and icon, shows spacer views on the first
 * and last rows, and attaches a key listener and a GameLibFocusListener that highlights and
 * enlarges the focused tile. A tile's row is worked out from adapterPosition and data.size, both
 * taken modulo HomePageActivityNew.mW. When the tile across a row edge has no view laid out yet,
 * the key listener scrolls toward it and sends the same arrow key again through a shell input
 * process. reap then waits for that process and cleans it up on a background thread.
 */
package com.lornelia.cloud.home.adapter

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lornelia.cloud.R
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew
import com.lornelia.cloud.bean.ProductCodeBeanNew
import com.lornelia.cloud.event.OffsetState
import com.lornelia.cloud.util.AppUtils2
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

import org.greenrobot.eventbus.EventBus

import java.io.IOException

/**
 * Keeps the RecyclerView it serves so the key listener can look up neighbouring item views through
 * its layout manager and scroll it. data defaults to an empty list.
 */
class GameLibAdapter2(
    private val recyclerView: RecyclerView, data: ArrayList<ProductCodeBeanNew.ProductBean> =
    arrayListOf()
) :
    BaseQuickAdapter2<ProductCodeBeanNew.ProductBean, BaseViewHolder2>(R.layout.item_gamelib, data) {

    /**
     * Runs on every bind, including rebinds of recycled views, so every visibility and listener is
     * set on both branches. It returns early without binding when either the holder or the item is
     * null.
     */
    override fun convert(helper: BaseViewHolder2?, item: ProductCodeBeanNew.ProductBean?) {
        if (helper == null || item == null) return
        val logo = helper.getView<ImageView>(R.id.home1_iv_logo)
        val home1_fr_logo = helper.getView<RelativeLayout>(R.id.home1_fr_logo)
        val home1_v = helper.getView<View>(R.id.home1_v)
        val home1_vtop = helper.getView<View>(R.id.home1_vtop)
        // Worked example: with data.size 10 and mW 4, yu is 2 and positions 8 and 9 form the final
        // row. With data.size 8, yu is 0 and the final row is positions 4 to 7, which the first
        // branch handles.
        val yu = data.size % HomePageActivityNew.mW    //余数
        if (yu == 0) {
            if (helper.adapterPosition >= data.size - HomePageActivityNew.mW) {
                // INVISIBLE keeps the bottom spacer's space in the layout for tiles in the final
                // row. GONE collapses it on every other row.
                home1_v.visibility = View.INVISIBLE
            } else {
                home1_v.visibility = View.GONE
            }
        } else {
            if (helper.adapterPosition >= data.size - yu) {
                home1_v.visibility = View.INVISIBLE
            } else {
                home1_v.visibility = View.GONE
            }
        }

        // The top spacer takes space only on tiles whose position is below mW.
        if (helper.adapterPosition < HomePageActivityNew.mW) {
            home1_vtop.visibility = View.INVISIBLE
        } else {
            home1_vtop.visibility = View.GONE
        }

        helper.setText(R.id.home1_tv_name, item.game_name)
        // A null icon becomes an empty string, so the loader always gets a non-null argument.
        GlideUtils.loadCircleWithTransform(
            logo,
            item.game_icon
                ?: "", 5
        )
        // Returning true consumes the key and stops the framework's default focus search. Every
        // path that does not return true reaches the false at the end and leaves the move to
        // default behaviour. actionDown is true for any action except ACTION_UP, so release events
        // are ignored.
        helper.itemView.setOnKeyListener { v, keyCode, event ->
            val actionDown = event.action != KeyEvent.ACTION_UP
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (actionDown) {
                        // Acts only when the tile root is a ConstraintLayout directly inside a
                        // RecyclerView. Otherwise the key is not consumed.
                        if (v is ConstraintLayout) {
                            if (v.parent is RecyclerView) {
                                // Only the first tile of a row is handled here. Moving left within
                                // a row is left to default focus search.
                                if (helper.adapterPosition % HomePageActivityNew.mW == 0) {
                                    if (helper.adapterPosition == 0) {
                                        // Position 0 has no earlier tile, so it posts
                                        // OffsetState(2) to EventBus subscribers and consumes the
                                        // key.
                                        EventBus.getDefault().post(OffsetState(2))
                                        return@setOnKeyListener true
                                    } else if (helper.adapterPosition - 1 >= 0) {
                                        if (recyclerView?.layoutManager != null) {
                                            val findViewByPosition =
                                                recyclerView?.layoutManager!!.findViewByPosition(
                                                    helper.adapterPosition - 1
                                                )
                                            // The layout manager returns null for a position that
                                            // has no attached view, for example a previous-row
                                            // tile scrolled off screen.
                                            if (findViewByPosition != null) {
                                                findViewByPosition.requestFocus()
                                                return@setOnKeyListener true
                                            } else {
                                                recyclerView?.smoothScrollToPosition(
                                                    helper.adapterPosition - 1
                                                )
                                                // After the scroll starts, the left key is sent
                                                // again through a shell "input keyevent" process, so
                                                // it is handled again after the scroll. The key is
                                                // consumed now so focus does not move in the
                                                // meantime. An IOException from starting the process
                                                // is rethrown unchecked out of the listener.
                                                try {
                                                    val process = Runtime.getRuntime()
                                                        .exec("input keyevent " + KeyEvent.KEYCODE_DPAD_LEFT)
                                                    reap(process)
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
                // On the first row, focus is requested again on this same tile and the key is
                // consumed, so UP stays on the grid. Other rows fall through to default focus
                // search.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (actionDown) {
                        if (v is ConstraintLayout) {
                            if (v.parent is RecyclerView) {
                                if (helper.adapterPosition < HomePageActivityNew.mW) {
                                    helper.itemView.requestFocus()
                                    return@setOnKeyListener true
                                }
                            }
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (actionDown) {
                        if (v is ConstraintLayout) {
                            if (v.parent is RecyclerView) {
                                // Example with mW 4: RIGHT on position 3 targets position 4, which
                                // starts the next row, so this branch handles it. RIGHT on
                                // position 2 falls through to default search.
                                if (helper.adapterPosition + 1 < data.size) {
                                    if ((helper.adapterPosition + 1) % HomePageActivityNew.mW == 0) {
                                        if (recyclerView?.layoutManager != null) {
                                            val findViewByPosition =
                                                recyclerView?.layoutManager!!.findViewByPosition(
                                                    helper.adapterPosition + 1
                                                )
                                            if (findViewByPosition != null) {
                                                findViewByPosition.requestFocus()
                                                return@setOnKeyListener true
                                            } else {
                                                recyclerView?.smoothScrollToPosition(
                                                    helper.adapterPosition + 1
                                                )
                                                try {
                                                    val process = Runtime.getRuntime()
                                                        .exec("input keyevent " + KeyEvent.KEYCODE_DPAD_RIGHT)
                                                    reap(process)
                                                } catch (e: IOException) {
                                                    throw RuntimeException(e)
                                                }
                                            }
                                        }
                                        // Reached after a missing neighbour and also when the
                                        // layout manager is null. So a row-end tile never hands
                                        // RIGHT to default focus search.
                                        return@setOnKeyListener true
                                    }
                                } else if (helper.adapterPosition + 1 == data.size) {
                                    // On the last tile, RIGHT is consumed so focus stays where it
                                    // is.
                                    return@setOnKeyListener true
                                }
                            }
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (actionDown) {
                        if (v is ConstraintLayout) {
                            if (v.parent is RecyclerView) {
                                // Uses the same final-row test as the spacer logic. On the last
                                // row, DOWN keeps focus on this tile and is consumed; on other
                                // rows it falls through.
                                val yu = data.size % HomePageActivityNew.mW    //余数
                                if (yu == 0) {
                                    if (helper.adapterPosition >= data.size - HomePageActivityNew.mW) {
                                        helper.itemView.requestFocus()
                                        return@setOnKeyListener true
                                    }
                                } else {
                                    if (helper.adapterPosition >= data.size - yu) {
                                        helper.itemView.requestFocus()
                                        return@setOnKeyListener true
                                    }
                                }
                            }
                        }
                    }
                }
            }
            false
        }
        // A new listener is attached on each bind, tied to this holder's logo frame.
        helper.itemView.onFocusChangeListener =
            GameLibFocusListener(home1_fr_logo)
    }

    // Waits for the spawned process off the main thread, then releases its streams.
    private fun reap(process: Process) {
        // Closes the process's stdin before waiting, then closes its stdout and stderr. destroy
        // runs in finally whether waitFor returns or throws, and any exception is discarded.
        Thread {
            try {
                process.outputStream.close()
                process.waitFor()
                process.inputStream.close()
                process.errorStream.close()
            } catch (e: Exception) {
            } finally {
                process.destroy()
            }
        }.start()
    }

    /**
     * Sets the focus frame background and scales the tile to 1.2 when it gains focus. When focus
     * leaves, it removes the frame background with resource 0 and sets the scale back to 1. It
     * holds only the frame view passed to it.
     */
    class GameLibFocusListener(private val layout: RelativeLayout) : View.OnFocusChangeListener {

        override fun onFocusChange(view: View, hasFocus: Boolean) {

            if (hasFocus) {
                layout.setBackgroundResource(R.drawable.bg_px_gamlibitem_fouce)
                AppUtils2.scaleView(view, 1.2f)
            } else {
                layout.setBackgroundResource(0)
                AppUtils2.scaleView(view, 1f)
            }
        }

    }
}
