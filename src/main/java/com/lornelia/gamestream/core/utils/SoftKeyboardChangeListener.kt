package com.lornelia.gamestream.core.utils

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager

/**
 * Watches the visible height of the root view: a drop of more than 200 px is the soft keyboard
 * showing, a rise of more than 200 px is it hiding.
 */
class SoftKeyboardChangeListener(
    private val util: SoftKeyboardUtil,
    private val rootView: View,
    private val listener: SoftKeyboardUtil.OnSoftKeyboardChangeListener
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        rootView.getWindowVisibleDisplayFrame(util.mVisibleRect)
        val visibleHeight = util.mVisibleRect.height()
        if (util.mRootViewVisibleHeight == 0) {
            util.mRootViewVisibleHeight = visibleHeight
            return
        }
        if (util.mRootViewVisibleHeight == visibleHeight) {
            return
        }
        if (util.mRootViewVisibleHeight - visibleHeight > 200) {
            val wm = rootView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            listener.softKeyboardShow(util.mRootViewVisibleHeight - visibleHeight,
                wm.defaultDisplay.rotation, util.mVisibleRect.bottom)
            util.mRootViewVisibleHeight = visibleHeight
        } else if (visibleHeight - util.mRootViewVisibleHeight > 200) {
            listener.softKeyboardHide()
            util.mRootViewVisibleHeight = visibleHeight
        }
    }
}
