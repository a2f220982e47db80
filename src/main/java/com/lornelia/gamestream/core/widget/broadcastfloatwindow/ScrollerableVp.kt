/*
 * A ViewPager whose paging by touch can be turned off. While canScroll is false, it neither
 * intercepts touches from its children nor handles them itself, so the children still receive the
 * events. It also caches views by id; a null lookup is searched for again on the next request.
 */
package com.lornelia.gamestream.core.widget.broadcastfloatwindow

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

class ScrollerableVp : ViewPager {
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * While false, both touch handlers below return false before reaching ViewPager, so swiping
     * cannot change pages.
     */
    var canScroll = true

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    /**
     * Not intercepting leaves the gesture to the children even while paging is off.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!canScroll) {
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (!canScroll) {
            return false
        }
        return super.onTouchEvent(ev)
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
