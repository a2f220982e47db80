package com.lornelia.cloud.extensions

import android.view.View
import com.lornelia.cloud.util.ActionThrottle

/**
 * 根据给定的参数设置 View 的可见性，可见或者无。
 *
 * @receiver 需要设置可见性的视图。
 * @param isGone 是否设置为不可见。
 */
fun View.setGoneIf(isGone: Boolean) {
    // Only toggles between GONE and VISIBLE, never INVISIBLE.
    visibility = if (isGone) View.GONE else View.VISIBLE
}

/**
 * 设置 View 占位置，但是不可见。
 *
 * @receiver 需要设置可见性的视图。
 */
fun View.setInvisible() {
    visibility = View.INVISIBLE
}

/**
 * 设置 View 可见。
 *
 * @receiver 需要设置可见性的视图。
 */
fun View.setVisible() {
    visibility = View.VISIBLE
}


/**
 * 设置 View 不占位。
 *
 * @receiver 需要设置可见性的视图。
 */
fun View.setGone() {
    visibility = View.GONE
}

/**
 * 点击防抖扩展
 * @param listener 点击回调
 */
fun View.setOnNoDoubleClick(listener: () -> Unit) {
    this.setOnClickListener {
        // Taps judged too frequent are dropped, not delayed; the check takes no view, so it is not
        // tied to this view.
        if (!ActionThrottle.isTapTooFrequent()) {
            listener()
        }
    }
}
