/*
 * Swaps a LinearLayout's background between a focused and an unfocused drawable as the listened
 * view gains or loses focus.
 */
package com.lornelia.cloud.comment.adapter

import android.view.View
import android.widget.LinearLayout
import com.lornelia.cloud.R

/**
 * 焦点变化监听实现
 */
internal class FocusBackgroundListener(private val layout: LinearLayout) : View.OnFocusChangeListener {
    /**
     * Ignores view; only the constructor's layout changes.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            layout.setBackgroundResource(R.drawable.bg_type_service_realate_fouce)
        } else {
            layout.setBackgroundResource(R.drawable.bg_type_service_relate_un_fouce)
        }
    }

}
