/*
 * Shared focus listener: a view grows to 1.1x in 200 ms on focus and returns to 1x when focus
 * leaves.
 */
package com.lornelia.cloud.home.adapter2

import android.view.View

val FocusScaleListener = View.OnFocusChangeListener { view, hasFocus ->
    if (hasFocus) {
        view.animate().setDuration(200).scaleX(1.1f).scaleY(1.1f).start()
    } else {
        view.animate().setDuration(200).scaleX(1f).scaleY(1f).start()
    }
}
