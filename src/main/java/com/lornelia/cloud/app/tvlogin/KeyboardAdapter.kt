/*
 * Binds each KeyItem's text into a key view and replaces D-pad handling so focus moves predictably
 * through a three-column grid. Every bind installs a key listener: up on the first row is
 * swallowed, left on position 0 posts IndexState(0) on the EventBus, and left or right across a
 * row boundary moves focus to the neighbouring position, scrolling first when that view is not
 * laid out. Neighbours are looked up through the recyclerView passed in, not through the key's own
 * parent. A focus listener swaps the key background as focus comes and goes.
 */
package com.lornelia.cloud.app.tvlogin

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornelia.cloud.R
import com.lornelia.cloud.event.IndexState
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

class KeyboardAdapter(private val recyclerView: RecyclerView, data: ArrayList<KeyItem> = ArrayList()) :
    BaseQuickAdapter2<KeyItem, BaseViewHolder2>(R.layout.item_login_keyboard, data) {

    var focusEnabled = true
    /**
     * Column count the navigation maths assumes: position p sits in column p % 3, so positions 0,
     * 3 and 6 start rows.
     */
    val spanCount = 3

    override fun convert(helper: BaseViewHolder2?, item: KeyItem?) {
        if (helper != null && item != null) {
            val view = helper.getView<TextView>(R.id.item_login_keyboard_tv)
            view.text = item.text
            helper.itemView.setOnKeyListener { v, keyCode, event ->
                val pressed = event.action != KeyEvent.ACTION_UP
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (pressed && v is TextView && v.parent is RecyclerView) {
                            // First-row keys (positions 0 to 2) refocus themselves and consume the
                            // event, so focus cannot leave the grid upward.
                            if (helper.adapterPosition < spanCount) {
                                v.requestFocus()
                                return@setOnKeyListener true
                            }
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (pressed && v is TextView && v.parent is RecyclerView) {
                            // Position 0 posts IndexState(0) and consumes the key instead of
                            // moving focus.
                            if (helper.adapterPosition == 0) {
                                org.greenrobot.eventbus.EventBus.getDefault().post(IndexState(0))
                                return@setOnKeyListener true
                            }else {
                                // Only row-starting keys are handled here, e.g. position 3 moves
                                // focus to 2, the last key of the row above; other left presses
                                // return false and get default focus search.
                                if (helper.adapterPosition % spanCount == 0) {
                                    if (helper.adapterPosition - 1 >= 0) {
                                        // Without a layout manager the press is left unhandled.
                                        val layoutManager = recyclerView.layoutManager ?: return@setOnKeyListener false
                                        val viewAt = layoutManager.findViewByPosition(helper.adapterPosition - 1)
                                        if (viewAt != null) {
                                            viewAt.requestFocus()
                                        } else {
                                            // The neighbouring key is not laid out yet; scroll to it and focus it once laid out
                                            val target = helper.adapterPosition - 1
                                            recyclerView.scrollToPosition(target)
                                            // scrollToPosition only schedules the scroll, so the
                                            // lookup is posted to run later; if the view is still
                                            // missing then, nothing is focused.
                                            recyclerView.post { layoutManager.findViewByPosition(target)?.requestFocus() }
                                        }
                                        return@setOnKeyListener true
                                    }
                                }
                            }
                        }
                        return@setOnKeyListener false
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (pressed && v is TextView && v.parent is RecyclerView) {
                            if (helper.adapterPosition + 1 < data.size) {
                                // A key at a row end wraps right to the next row's first key, e.g.
                                // position 2 to 3.
                                if ((helper.adapterPosition + 1) % spanCount == 0) {
                                    val layoutManager = recyclerView.layoutManager
                                    if (layoutManager != null) {
                                        val viewAt = layoutManager.findViewByPosition(helper.adapterPosition + 1)
                                        if (viewAt != null) {
                                            viewAt.requestFocus()
                                        } else {
                                            // The neighbouring key is not laid out yet; scroll to it and focus it once laid out
                                            val target = helper.adapterPosition + 1
                                            recyclerView.scrollToPosition(target)
                                            recyclerView.post { layoutManager.findViewByPosition(target)?.requestFocus() }
                                        }
                                    }
                                    // Consumed even when the layout manager is null, so focus then
                                    // stays where it is.
                                    return@setOnKeyListener true
                                }
                            } else if (helper.adapterPosition + 1 != data.size) {

                                // Reached when adapterPosition is past the end of data; the event
                                // is left to default handling.
                                return@setOnKeyListener false
                            } else {
                                // The last key consumes right presses so focus does not leave the
                                // grid.
                                return@setOnKeyListener true
                            }
                        }
                    }
                }
                // Every other key code, and any non-press event, gets default handling.
                return@setOnKeyListener false
            }
            // A new listener per bind, tied to this holder's TextView.
            helper.itemView.onFocusChangeListener = FocusBackgroundListener(view)
        }
    }

    /**
     * Shows the focus drawable behind the text while the key has focus and clears it to
     * transparent otherwise; it changes the TextView given at construction, not v.
     */
    class FocusBackgroundListener(private val textView: TextView) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                textView.setBackgroundResource(R.drawable.bg_dialog_send_code)
            } else {
                textView.setBackgroundResource(android.R.color.transparent)
            }
        }
    }
}
