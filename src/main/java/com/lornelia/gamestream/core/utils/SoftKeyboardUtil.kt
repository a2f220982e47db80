/*
 * Detects soft keyboard show and hide by attaching a global layout listener to a root view, and
 * also offers static helpers to hide or show the input method. softKeyboardChange has to come
 * before softKeyboardChangeRelease, and the same root view should be passed to both. The instance
 * keeps one listener, and its public rectangle and height fields are open to any holder of the
 * instance. That includes the SoftKeyboardChangeListener, which is built with this.
 */
package com.lornelia.gamestream.core.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class SoftKeyboardUtil {
    /**
     * Only the most recent registration is kept, and release clears it. A release call without a
     * prior registration does nothing.
     */
    private var myListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Public fields are shared state that holders of this instance can read and update across
     * layout passes.
     */
    val mVisibleRect = Rect()
    var mRootViewVisibleHeight = 0

    fun softKeyboardChange(rootView: View, onSoftKeyboardChangeListener: OnSoftKeyboardChangeListener) {
        myListener = SoftKeyboardChangeListener(this, rootView, onSoftKeyboardChangeListener)
        val observer = rootView.viewTreeObserver
        observer.addOnGlobalLayoutListener(myListener)
    }

    /**
     * 移除 softKeyboardChange 注册的布局监听
     */
    fun softKeyboardChangeRelease(rootView: View) {
        if (myListener != null) {
            val observer = rootView.viewTreeObserver
            observer.removeOnGlobalLayoutListener(myListener)
            myListener = null
        }
    }

    /**
     * Both methods have empty default bodies, so implementers override only the events they need.
     */
    interface OnSoftKeyboardChangeListener {
        fun softKeyboardShow(softKeyboardHeight: Int, screenRotate: Int, keyboardTop: Int) {}
        fun softKeyboardHide() {}
    }

    companion object {

        /**
         * 隐藏软键盘
         * @param view 已获得焦点的view
         */
        fun hideSoftInputKeyboard(view: View?) {
            // A null view returns early instead of failing on context.
            if (view == null) {
                return
            }
            val imm =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Passing flags 0 requests a hide with no extra conditions attached.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun showSoftInputkeyboard(view: View?) {
            if (view == null) {
                return
            }
            // Views that are not EditText are ignored and no keyboard is requested for them.
            if (view is EditText) {
                val imm =
                    view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(view, 0)
            }
        }
    }
}
