package com.lornelia.gamestream.core.widget.menufloatwindow.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

import com.lornelia.gamestream.core.utils.GSLog

class CViewFlipper : ViewFlipper {
    /**
     * Constructor
     * @param context
     * @param attr
     */
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    /**
     * Constructor
     * @param context
     */
    constructor(context: Context) : super(context)

    /**
     * Remark: detach the view, stop flipping if detaching fails
     */
    override fun onDetachedFromWindow() {
        // Any exception from the parent's detach is swallowed and logged. Flipping is then stopped
        // so the flipper does not keep cycling after it leaves the window.
        try {
            super.onDetachedFromWindow()
        } catch (e: Exception) {
            GSLog.info("receiver receiver CViewFlipper onDetachedFromWindow e = " + e.message)
            stopFlipping()
        }
    }
}
