/*
 * Consumes every touch event by always returning true.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard

import android.view.MotionEvent
import android.view.View

internal object HandEditTouchBlocker : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }

}
