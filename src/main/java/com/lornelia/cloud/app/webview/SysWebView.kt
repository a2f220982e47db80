/*
 * Extends the platform WebView so it can sit inside scrolling or paging containers. On touch down
 * it finds the nearest ViewPager, list, grid, scroll or DlScrollView ancestor and asks it not to
 * intercept, so the page gets the gesture. When a horizontal scroll is clamped at an edge, it
 * lifts that request so the ancestor can take over the swipe.
 */
package com.lornelia.cloud.app.webview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.GridView
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import androidx.viewpager.widget.ViewPager
import com.lornelia.cloud.wiget.view.DlScrollView

class SysWebView : WebView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet?) : super(context, attr)
    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle)

    /**
     * Walks up the parents recursively; if no ancestor matches, it returns the first parent that
     * is not a View, so the caller still has a target to call.
     */
    private fun findViewParentIfNeeds(tag: View): ViewParent {
        var parent: ViewParent = tag.parent
        return if (parent is ViewPager || parent is AbsListView || parent is ScrollView || parent is HorizontalScrollView || parent is GridView || parent is DlScrollView) {
            parent
        } else if (parent is View) {
            findViewParentIfNeeds(parent)
        } else
            parent
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        if (clampedX) { // 到达边界时，让ViewPager来截获滚动
            findViewParentIfNeeds(this).requestDisallowInterceptTouchEvent(false)
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only the down event sets the request; later events of the same gesture keep it until an
        // edge is reached.
        if (event!!.actionMasked == MotionEvent.ACTION_DOWN) { // 点击事件刚按下
            findViewParentIfNeeds(this).requestDisallowInterceptTouchEvent(true)
        }
        return super.onTouchEvent(event)
    }
}
