/*
 * Binds each game entry to a tile in a grid whose column count is HomePageActivityNew.mW, and
 * takes over remote-control navigation at the grid's edges. convert sets the name and image and
 * toggles spacer views for the first and last rows. It also attaches a click handler, a key
 * listener and a FocusListener to each tile. At row ends and grid edges, the key listener either
 * posts IndexState(0) on EventBus or moves focus itself through the layout manager. When the
 * target tile is not attached, it scrolls to that tile and re-injects the same key through
 * sendKey, so the key is handled again.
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
import com.lornelia.cloud.bean.HomeGameBean
import com.lornelia.cloud.event.IndexState
import com.lornelia.cloud.util.AppUtils2
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.cloud.util.HomeSectionUtils
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

import org.greenrobot.eventbus.EventBus

import java.io.IOException

/**
 * recyclerView is only used to find neighbouring tile views and to scroll. When it or its layout
 * manager is null, most manual moves return false and leave focus to the default search, except at
 * a row end on right, which is still consumed.
 */
class GameLibAdapter3(private val recyclerView: RecyclerView?, data: ArrayList<HomeGameBean> = ArrayList()) :
        BaseQuickAdapter2<HomeGameBean, BaseViewHolder2>(R.layout.item_gamelib, data) {
    /**
     * When either holder or item is null, the view is left as it was before, so a recycled tile
     * may keep an earlier entry's content.
     */
    override fun convert(holder: BaseViewHolder2?, item: HomeGameBean?) {
        if (holder != null && item != null) {
            val img = holder.getView<ImageView>(R.id.home1_iv_logo)
            val fr = holder.getView<RelativeLayout>(R.id.home1_fr_logo)
            holder.setText(R.id.home1_tv_name,item.product_name)
            val productMainImage = item.product_main_image
            // A missing image URL is passed on as an empty string, not null.
            GlideUtils.loadCircleWithTransform(img, productMainImage?:"", 5)
            val v: View = holder.getView(R.id.home1_v)
            val vtop: View = holder.getView(R.id.home1_vtop)
            // The bottom spacer v is INVISIBLE, keeping its space, only for tiles in the last row;
            // all others are GONE. The count comes from data.size at bind time, so tiles bound
            // before the list grew keep their old spacer state until rebound.
            val size = data.size
            // When size divides evenly, the last row is the final mW positions; for example, mW=4
            // and size=8 gives positions 4 to 7.
            if (size % HomePageActivityNew.mW == 0) {
                if (holder.adapterPosition >= data.size - HomePageActivityNew.mW) {
                    v.visibility = View.INVISIBLE
                } else {
                    v.visibility = View.GONE
                }
            } else {
                // For a partial last row, only its leftover tiles qualify; for example, mW=4 and
                // size=10 gives 10%4=2, so positions 8 and 9.
                if (holder.adapterPosition >= data.size - size % HomePageActivityNew.mW) {
                    v.visibility = View.INVISIBLE
                } else {
                    v.visibility = View.GONE
                }
            }
            // Positions 0 to mW-1 are the first row.
            if (holder.adapterPosition < HomePageActivityNew.mW) {
                /*首行保留顶部间距*/
                vtop.visibility = View.INVISIBLE
            } else {
                vtop.visibility = View.GONE
            }
            holder.itemView.setOnClickListener {
                HomeSectionUtils.jumpToProduct(
                        mContext,
                        "",
                        item
                )
            }
            // A fresh listener is made on every bind so it always points at this holder's logo
            // frame.
            val focusListener = FocusListener(fr)
            // Returning true consumes the key so the framework does no focus search of its own;
            // false lets default D-pad focus movement run. Every action except ACTION_UP counts as
            // a press, and ACTION_UP of these keys is always passed on.
            holder.itemView.setOnKeyListener { v, keyCode, event ->
                val press = event.action != KeyEvent.ACTION_UP
                when (keyCode) {
                    //上
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (press) {
                            // Handling applies only when the tile root is a ConstraintLayout
                            // directly inside a RecyclerView; otherwise the key is passed on.
                            if (v is ConstraintLayout) {
                                if (v.parent is RecyclerView) {
                                    // Up from the first row leaves the grid by posting
                                    // IndexState(0) instead of moving focus; the key is consumed.
                                    if (holder.adapterPosition < HomePageActivityNew.mW) {
                                        EventBus.getDefault().post(IndexState(0))
                                        return@setOnKeyListener true
                                    } else {
                                        return@setOnKeyListener false
                                    }
                                } else {
                                    return@setOnKeyListener false
                                }
                            } else {
                                return@setOnKeyListener false
                            }
                        } else {
                            return@setOnKeyListener false
                        }
                    }
                    //下
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (press) {
                            if (v is ConstraintLayout) {
                                if (v.parent is RecyclerView) {
                                    val size = data.size
                                    if (size % HomePageActivityNew.mW == 0) {
                                        // Down on the last row keeps focus on the same tile and
                                        // consumes the key, so focus cannot drop out below the
                                        // grid.
                                        if (holder.adapterPosition >= data.size - HomePageActivityNew.mW) {
                                            holder.itemView.requestFocus()
                                            return@setOnKeyListener true
                                        } else {
                                            if (recyclerView?.layoutManager != null) {
                                                // The target is the same column one row down; for
                                                // example, with mW=4, position 2 goes to 6.
                                                val findViewByPosition = recyclerView?.layoutManager!!.findViewByPosition(holder.adapterPosition + HomePageActivityNew.mW)
                                                if (findViewByPosition != null) {
                                                    findViewByPosition.requestFocus()
                                                } else {
                                                    // smoothScrollToPosition only starts the scroll, and
                                                    // sendKey returns at once. An IOException from
                                                    // starting the process is rethrown unchecked out of
                                                    // the key callback.
                                                    recyclerView?.smoothScrollToPosition(holder.adapterPosition + HomePageActivityNew.mW)
                                                    // 目标项尚未布局，滚动后重新发送按键
                                                    try {
                                                        sendKey(KeyEvent.KEYCODE_DPAD_DOWN)
                                                    } catch (e: IOException) {
                                                        throw RuntimeException(e)
                                                    }
                                                }
                                                return@setOnKeyListener true
                                            } else {
                                                return@setOnKeyListener false
                                            }
                                        }
                                    } else {
                                        // Same last-row test as in the spacer logic for a partial
                                        // final row; for example, mW=4 and size=10 makes 8 and 9
                                        // stop here.
                                        if (holder.adapterPosition >= data.size - size % HomePageActivityNew.mW) {
                                            holder.itemView.requestFocus()
                                            return@setOnKeyListener true
                                        } else {
                                            if (recyclerView?.layoutManager != null) {
                                                var i = 0
                                                // The row below may be shorter, so the target is
                                                // clamped to the last item. For example, with mW=4
                                                // and size=10, position 4 goes to 8, while position
                                                // 6 would be 10, past index 9, so it goes to 9.
                                                i = if (holder.adapterPosition + HomePageActivityNew.mW <= data.size - 1) {
                                                    holder.adapterPosition + HomePageActivityNew.mW
                                                } else {
                                                    data.size - 1
                                                }
                                                val findViewByPosition = recyclerView?.layoutManager!!.findViewByPosition(i)
                                                if (findViewByPosition != null) {
                                                    findViewByPosition.requestFocus()
                                                } else {
                                                    recyclerView?.smoothScrollToPosition(i)
                                                    try {
                                                        sendKey(KeyEvent.KEYCODE_DPAD_DOWN)
                                                    } catch (e: IOException) {
                                                        throw RuntimeException(e)
                                                    }
                                                }
                                                // The key is consumed whether focus moved now or
                                                // after the scroll and re-sent key.
                                                return@setOnKeyListener true
                                            } else {
                                                return@setOnKeyListener false
                                            }
                                        }
                                    }
                                } else {
                                    return@setOnKeyListener false
                                }
                            } else {
                                return@setOnKeyListener false
                            }
                        } else {
                            return@setOnKeyListener false
                        }
                    }

                    // Right is handled by hand only on the last column, where the next item is the
                    // first tile of the next row. For example, with mW=4, position 3 moves to 4;
                    // positions 0, 1 and 2 return false and use default movement.
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (press) {
                            if (v is ConstraintLayout) {
                                if (v.parent is RecyclerView) {
                                    if (holder.adapterPosition + 1 < data.size) {
                                        if ((holder.adapterPosition + 1) % HomePageActivityNew.mW == 0) {
                                            if (recyclerView?.layoutManager != null) {
                                                val findViewByPosition = recyclerView?.layoutManager!!.findViewByPosition(holder.adapterPosition + 1)
                                                if (findViewByPosition != null) {
                                                    findViewByPosition.requestFocus()
                                                } else {
                                                    recyclerView?.smoothScrollToPosition(holder.adapterPosition + 1)
                                                    try {
                                                        sendKey(KeyEvent.KEYCODE_DPAD_RIGHT)
                                                    } catch (e: IOException) {
                                                        throw RuntimeException(e)
                                                    }
                                                }
                                            }
                                            // Reached even when the layout manager is null, so a
                                            // right press at a row end is still consumed without
                                            // moving focus.
                                            return@setOnKeyListener true
                                        } else {
                                            return@setOnKeyListener false
                                        }
                                    } else if (holder.adapterPosition + 1 == data.size) {
                                        return@setOnKeyListener true
                                    } else {
                                        return@setOnKeyListener false
                                    }
                                } else {
                                    return@setOnKeyListener false
                                }
                            } else {
                                return@setOnKeyListener false
                            }
                        } else {
                            return@setOnKeyListener false
                        }
                    }
                    //左
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (press) {
                            if (v is ConstraintLayout) {
                                if (v.parent is RecyclerView) {
                                    // Left on position 0 leaves the grid by posting the same
                                    // IndexState(0) as up from the first row.
                                    if (holder.adapterPosition == 0) {
                                        EventBus.getDefault().post(IndexState(0))
                                        return@setOnKeyListener true
                                    } else {
                                        // Tiles not in the first column use default left movement.
                                        if (holder.adapterPosition % HomePageActivityNew.mW != 0) {
                                            return@setOnKeyListener false
                                        } else {
                                            if (holder.adapterPosition - 1 >= 0) {
                                                if (recyclerView?.layoutManager != null) {
                                                    // From the first column of a later row, left goes to
                                                    // the last tile of the previous row; for example,
                                                    // with mW=4, position 4 moves to 3.
                                                    val findViewByPosition = recyclerView?.layoutManager!!.findViewByPosition(holder.adapterPosition - 1)
                                                    if (findViewByPosition != null) {
                                                        findViewByPosition.requestFocus()
                                                    } else {
                                                        recyclerView?.smoothScrollToPosition(holder.adapterPosition - 1)
                                                        try {
                                                            sendKey(KeyEvent.KEYCODE_DPAD_LEFT)
                                                        } catch (e: IOException) {
                                                            throw RuntimeException(e)
                                                        }
                                                    }
                                                    return@setOnKeyListener true
                                                } else {
                                                    return@setOnKeyListener false
                                                }
                                            } else {
                                                return@setOnKeyListener false
                                            }
                                        }
                                    }
                                } else {
                                    return@setOnKeyListener false
                                }
                            } else {
                                return@setOnKeyListener false
                            }
                        } else {
                            return@setOnKeyListener false
                        }
                    }
                    else -> false
                }

            }
            // Assigned on every bind, replacing the listener from the tile's previous binding.
            holder.itemView.onFocusChangeListener = focusListener
        }

    }

    /**
     * Injects keyCode into the system input stream by running the shell command "input keyevent"
     * in a separate process, so the key reaches whichever view has focus once the command runs. A
     * background thread closes the process's stdin, waits for it to exit, then closes its output
     * streams and destroys it. Any exception in that thread is swallowed, so a failed injection
     * gives no error on the caller's side.
     */
    private fun sendKey(keyCode: Int) {
        val process = Runtime.getRuntime().exec("input keyevent " + keyCode)
        Thread {
            try {
                process.outputStream.close()
                process.waitFor()
            } catch (e: Exception) {
            } finally {
                try { process.inputStream.close() } catch (e: IOException) {}
                try { process.errorStream.close() } catch (e: IOException) {}
                process.destroy()
            }
        }.start()
    }

    /**
     * Shows the focused tile by scaling the tile view v to 1.2 and back to 1.0 when focus leaves.
     * It also swaps the background of the logo frame it was built with, which is a different view
     * from v.
     */
    private class FocusListener(private val layout: RelativeLayout) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                AppUtils2.scaleView(v, 1.2f)
                layout.setBackgroundResource(R.drawable.bg_px_gamlibitem_fouce)
            } else {
                AppUtils2.scaleView(v, 1.0f)
                layout.setBackgroundResource(R.drawable.bg_px_gamelib_item_un_fouce)
            }
        }
    }

}
