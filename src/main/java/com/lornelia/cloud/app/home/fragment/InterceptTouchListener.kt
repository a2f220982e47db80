/*
 * On touch down or move, asks the parent not to intercept so the touched view keeps the gesture,
 * lifts that request on touch up, and returns false so the view still handles the event itself.
 */
package com.lornelia.cloud.app.home.fragment

import android.view.MotionEvent
import android.view.View

internal object InterceptTouchListener : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_DOWN ->
                view.parent.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP -> view.parent.requestDisallowInterceptTouchEvent(false)
        }
        return false
    }
}
