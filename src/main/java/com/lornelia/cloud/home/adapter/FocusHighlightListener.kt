/*
 * Focus listener that scales the view to 1.2 through AppUtils2.scaleView and gives the layout a
 * focused background, then restores scale 1 and the unfocused background when focus leaves.
 */
package com.lornelia.cloud.home.adapter

import android.view.View
import android.widget.RelativeLayout
import com.lornelia.cloud.R
import com.lornelia.cloud.util.AppUtils2

internal class FocusHighlightListener(private val layout: RelativeLayout) :
    View.OnFocusChangeListener {
    override fun onFocusChange(
        view: View,
        hasFocus: Boolean
    ) {
        if (hasFocus) {
            AppUtils2.scaleView(
                view,
                1.2f
            )
            layout.setBackgroundResource(R.drawable.bg_px_gamlibitem_fouce)
        } else {
            AppUtils2.scaleView(
                view,
                1f
            )
            layout.setBackgroundResource(R.drawable.bg_px_gamelib_item_un_fouce)
        }
    }
}
