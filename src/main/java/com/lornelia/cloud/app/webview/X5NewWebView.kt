/*
 * Gives the com.tencent.smtt.sdk WebView the same touch arbitration with scrolling ancestors as
 * SysWebView. Touch down asks the nearest ViewPager, list, grid, scroll or DlScrollView ancestor
 * not to intercept, and a clamped horizontal overscroll lets it intercept again so it can take
 * over the swipe. Only a Context constructor is provided, so no XML attributes are passed through.
 */
package com.lornelia.cloud.app.webview

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.widget.AbsListView
import android.widget.GridView
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import androidx.viewpager.widget.ViewPager
import com.lornelia.cloud.wiget.view.DlScrollView
import com.tencent.smtt.sdk.WebView

class X5NewWebView(context: Context?) : WebView(context) {

    /**
     * Returns the first matching ancestor, or the first non-View parent if none matches.
     */
    private fun findViewParentIfNeeds(tag: View): ViewParent {
        var parent: ViewParent = tag.parent
        return if (parent is ViewPager || parent is AbsListView
            || parent is ScrollView || parent is HorizontalScrollView || parent is GridView || parent is DlScrollView) {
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
        if (event!!.actionMasked == MotionEvent.ACTION_DOWN) { // 点击事件刚按下
            findViewParentIfNeeds(this).requestDisallowInterceptTouchEvent(true)
        }
        return super.onTouchEvent(event)
    }

}
