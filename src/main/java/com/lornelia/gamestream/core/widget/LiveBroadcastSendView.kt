/*
 * An input row for live-broadcast messages that turns what the user does into EventBus posts. Each
 * text edit posts the whole current text as a LiveBroadcastSendMsg. Tapping tv_send or pressing
 * the keyboard's send action posts LiveBroadcastAction(1). The listeners are stateless singleton
 * objects shared by every instance.
 */
package com.lornelia.gamestream.core.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import org.greenrobot.eventbus.EventBus
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.bean.LiveBroadcastAction
import com.lornelia.gamestream.core.bean.LiveBroadcastSendMsg
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity

import kotlinx.android.synthetic.main.dl_live_broadcast_view.view.*

@SuppressLint("ClickableViewAccessibility")
class LiveBroadcastSendView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        // The layout must be inflated into this view first, because the synthetic tv_send and
        // edt_msg references below find their views in it.
        LayoutInflater.from(context).inflate(R.layout.dl_live_broadcast_view, this)
        tv_send.setOnClickListener(SendClickListener)
        edt_msg.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The button is selected only while the field holds a character: typing "a"
                // selects it, and deleting back to "" clears it.
                tv_send.isSelected = s?.length!! > 0
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This runs on every keystroke, so subscribers get the full text after each change
                // rather than one final value.
                EventBus.getDefault().post(LiveBroadcastSendMsg(s.toString()))
            }
        })
        edt_msg.setOnEditorActionListener(SendEditorActionListener)
    }

    fun focusInput(){
        edt_msg.requestFocus()
    }

    fun setContent(msg: String) {
        // Setting the text goes through the watcher, so it also posts a LiveBroadcastSendMsg and
        // updates the selected state of tv_send.
        edt_msg.setText(msg)
    }

    private object SendClickListener : OnClickListener {
        override fun onClick(v: View?) {
            EventBus.getDefault().post(LiveBroadcastAction(1))
        }
    }

    private object SendEditorActionListener : TextView.OnEditorActionListener {

        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Only IME_ACTION_SEND returns true and counts as handled; any other action returns
            // false and keeps its default handling.
            return when (actionId) {
                EditorInfo.IME_ACTION_SEND -> {
                    if (GameStreamActivity.isLocalMode){
                        EventBus.getDefault().post(LiveBroadcastAction(1))
                    }else{
                        EventBus.getDefault().post(LiveBroadcastAction(1))
                    }
                    true
                }
                else -> false
            }
        }

    }
}
