/*
 * Collapses the first child of a vertical linear layout by translating the whole layout upward as
 * a nested-scrolling child scrolls, stopping once only the retained height of that child is
 * visible. setRetainHeight sets that limit and makes the layout taller by the collapsible range,
 * so the shifted content still reaches the bottom. onNestedPreScroll turns vertical scroll into
 * translationY and passes the distance still left to collapse to mNestedHeightChangedListener.
 */
package com.lornelia.cloud.wiget.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.NestedScrollingParentHelper

class NestedScrollingScaleParent2Layout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), NestedScrollingParent2 {
    private lateinit var mTopView: View
    /**
     * The height is read once, on first access, and then cached. If it is first read before
     * layout, it stays 0.
     */
    private val topViewHeight by lazy { mTopView.height }
    private val nestedScrollingParentHelper by lazy { NestedScrollingParentHelper(this) }
    /**
     * The layout height is captured on the first resize, and every later offset is added to this
     * fixed base.
     */
    private val originalHeight by lazy { height }
    private var scrollRange = 0
    private var retainedHeight = 0
    var mNestedHeightChangedListener: ((Int) -> Unit)? = null
    var mIncreaseHeight: Int = 0
    /**
     * This is the distance already collapsed. For example, with scrollRange 200 and 150 still left
     * to collapse, it is 50.
     */
    val scrollHeight
        get() = scrollRange - mIncreaseHeight
    /**
     * Disabling restores the original height and enabling adds back the full range. Both reset
     * translationY, so the top view shows fully expanded.
     */
    var mCanScroll = true
        set(value) {
            field = value
            if (!value) applyHeightOffset(0)
            else {
                applyHeightOffset(scrollRange)
            }
            translationY = 0f
        }

    init {
        orientation = VERTICAL
    }

    fun setRetainHeight(height: Int) {
        retainedHeight = height
        // For example, a top view 300 tall with 100 retained gives scrollRange 200, so the layout
        // grows by 200.
        scrollRange = topViewHeight - retainedHeight
        applyHeightOffset(scrollRange)
    }

    private fun applyHeightOffset(offset: Int) {
        // The cast throws if layoutParams is null, so the view must already have layout params.
        layoutParams = (layoutParams as ViewGroup.LayoutParams).apply {
            height = originalHeight + offset
        }
        notifyHeightChanged(offset)
    }

    private fun notifyHeightChanged(height: Int) {
        mIncreaseHeight = height
        mNestedHeightChangedListener?.invoke(height)
    }

    override fun getNestedScrollAxes(): Int {
        return nestedScrollingParentHelper.getNestedScrollAxes()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        topView()
    }

    private fun topView() {
        mTopView = getChildAt(0)
    }

    override fun onNestedPreFling(
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            super.onNestedPreFling(target, velocityX, velocityY)
        } else {
            // Older platforms may lack the super implementation
            try {
                super.onNestedPreFling(target, velocityX, velocityY)
            } catch (e: NoSuchMethodError) {
                true
            }
        }
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (!mCanScroll) return
        // translationY is 0 or negative, so this is the part of the top view still on screen.
        val currentHeight = topViewHeight + translationY.toInt()
        // Collapse while scrolling up until the retained height, expand back once the child is at its top
        val dis = if (dy > 0 && currentHeight > retainedHeight) {
            (currentHeight - retainedHeight).coerceAtMost(dy)
        } else if (dy < 0 && currentHeight < topViewHeight && !target.canScrollVertically(-1)) {
            (currentHeight - topViewHeight).coerceAtLeast(dy)
        } else 0
        // This is the total translation after this step. For example, with top 300, retained 100,
        // translationY 0 and dy 50: dis is 50, currentTransition is 50, the listener receives 150
        // and translationY becomes -50.
        val currentTransition = topViewHeight - currentHeight + dis
        notifyHeightChanged(scrollRange - currentTransition)
        translationY -= dis
        consumed[1] = dis
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        nestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes, type)
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        // Any axes the helper recorded for this input type are cleared before deciding, so a
        // previous scroll's state does not carry over.
        onStopNestedScroll(target, type)
        return (axes and SCROLL_AXIS_VERTICAL) != 0 && mCanScroll
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        nestedScrollingParentHelper.onStopNestedScroll(target, type)
    }
}
