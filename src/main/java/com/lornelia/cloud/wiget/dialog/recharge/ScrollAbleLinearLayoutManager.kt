/*
 * A LinearLayoutManager with two flags that can block scrolling on each axis. A false flag forces
 * the matching canScroll check to false, while true defers to the superclass, which still depends
 * on the orientation.
 */
package com.lornelia.cloud.wiget.dialog.recharge

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * @Description : 可分别禁止水平、垂直方向滑动的LinearLayoutManager
 */
class ScrollAbleLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    /**
     * 水平方向是否可以滚动
     */
    var horizontalScrollEnabled = true
    /**
     * 垂直方向是否可以滚动
     */
    var verticalScrollEnabled = true

    override fun canScrollHorizontally(): Boolean {
        return if (!horizontalScrollEnabled) {
            return false
        } else super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        return if (!verticalScrollEnabled) {
            return false
        } else super.canScrollVertically()
    }
}
