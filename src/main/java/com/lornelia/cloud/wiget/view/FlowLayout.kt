/*
 * Arranges child views left to right and wraps to a new row when the next child would pass the
 * available width, with an optional cap on the number of rows. onMeasure splits the children into
 * rows and records each row's height, and onLayout places views only from those lists, so it
 * relies on a measure pass first. When the cap is hit, measuring removes the extra children and
 * calls the overflow listener. bindItems and bindSearchItems replace all children from data and
 * route clicks to the item listener.
 */
package com.lornelia.cloud.wiget.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.SearchFind
import com.lornelia.cloud.extensions.setOnNoDoubleClick
import kotlin.math.max

class FlowLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * rows and rowHeights are parallel lists, so index i of each describes the same row. Both are
     * rebuilt on every onMeasure.
     */
    private val rows = ArrayList<MutableList<View>>()
    private val rowHeights = ArrayList<Int>()
    private var items: List<Any>? = null

    /** 最大行数，超出则不再添加 */
    private var maxLines = Int.MAX_VALUE

    /**
     * Reset at the start of each measure pass and set only when children were cut at maxLines.
     */
    private var overflowed = false

    /** 行数超出最大限制，无法完全显示 */
    val mIsOverflow
        get() = overflowed

    /**
     * The click lambdas read this field at click time, so it can be set before or after binding.
     */
    private var itemClickListener: ((View, Any?) -> Unit)? = null

    /**
     * Called from inside onMeasure, once for each measure pass that hits the row cap.
     */
    private var overflowListener: (() -> Unit)? = null

    private var viewCache: HashMap<Int, View?>? = null

    init {
        val array = context!!.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyleAttr, 0)
        // A missing attribute yields Int.MAX_VALUE, so there is no row cap by default. The
        // TypedArray must be recycled after reading.
        maxLines = array.getInt(2, Int.MAX_VALUE)
        array.recycle()
    }

    /**
     * Margin params are required because onMeasure and onLayout cast every child's params to
     * MarginLayoutParams.
     */
    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams =
            MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
            MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    /**
     * Each row starts at paddingLeft, and each child sits at its left and top margins from the
     * cursor. The cursor then moves by the child's width plus both side margins. The next row
     * starts lineHeight lower, using the heights recorded by onMeasure.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var top = paddingTop
        for (i in 0 until rows.size) {
            val lineHeight = rowHeights[i]
            val row = rows[i]
            val totalCount = row.size
            var left = paddingLeft
            for (j in 0 until totalCount) {
                val view = row[j]
                val p = view.layoutParams as MarginLayoutParams
                val childRealLeft = p.leftMargin + left
                val childRealTop = p.topMargin + top
                view.layout(
                        childRealLeft, childRealTop,
                        childRealLeft + view.measuredWidth, childRealTop + view.measuredHeight
                )
                left += view.measuredWidth + p.leftMargin + p.rightMargin
            }
            top += lineHeight
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The base call sets a default size, which one of the setMeasuredDimension calls below
        // replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        rows.clear()
        rowHeights.clear()
        overflowed = false

        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)
        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        val maxWidth = sizeWidth - paddingLeft - paddingRight
        var maxLineWidth = 0
        var totalHeight = paddingTop + paddingBottom

        // With an exact width, the reported width is at least the inner width.
        if (modeWidth == MeasureSpec.EXACTLY) {
            maxLineWidth = maxWidth
        }
        var row = mutableListOf<View>()
        var lineWidth = 0
        var lineHeight = 0
        val totalCount = childCount
        for (i in 0 until totalCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val p = child.layoutParams as MarginLayoutParams
            val childViewTotalWidth = child.measuredWidth + p.leftMargin + p.rightMargin
            val childViewTotalHeight = child.measuredHeight + p.topMargin + p.bottomMargin
            lineWidth += childViewTotalWidth
            // The child does not fit, so the current row is closed and the child starts a new one.
            // With an inner width of 100 and children of 40, 40 and 40, the first two share a row
            // (80) and the third brings it to 120, so that child begins row two with lineWidth 40.
            // A first child wider than the space closes an empty row of height 0 before taking its
            // own row.
            if (lineWidth > maxWidth) {
                totalHeight += lineHeight
                rowHeights.add(lineHeight)
                rows.add(row)
                // When the closed row reaches maxLines, child i and all later children are
                // removed. Removing index i on each pass works because every removal shifts the
                // next child down into slot i. The removed views stay out of this layout until the
                // next bind.
                if (rows.size >= maxLines) {
                    for (j in i until totalCount) {
                        removeView(getChildAt(i))
                    }
                    overflowed = true
                    overflowListener?.invoke()
                    break
                }
                row = mutableListOf()
                row.add(child)
                lineWidth = childViewTotalWidth
                lineHeight = childViewTotalHeight
            } else {
                lineHeight = max(lineHeight, childViewTotalHeight)
                row.add(child)
            }
            maxLineWidth = max(lineWidth, maxLineWidth)
            // The last child closes the final row, since no later wrap will do it.
            if (i == totalCount - 1) {
                rows.add(row)
                totalHeight += lineHeight
                rowHeights.add(lineHeight)
            }
        }
        // When both sizes are exact, those sizes are used; the rows are still built above.
        if (modeWidth == MeasureSpec.EXACTLY && modeHeight == MeasureSpec.EXACTLY) {
            setMeasuredDimension(sizeWidth, sizeHeight)
            return
        }
        // Otherwise the width is the widest row plus horizontal padding, and the height is the sum
        // of row heights plus vertical padding. With no children, that is just the padding, plus
        // the inner width when the width is exact.
        setMeasuredDimension(
                maxLineWidth + paddingLeft + paddingRight, totalHeight
        )
    }

    fun setItemClickListener(itemClickListener: ((View, Any?) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }

    fun setOverflowListener(overflowListener: () -> Unit) {
        this.overflowListener = overflowListener
    }

    /**
     * 绑定数据
     */
    fun bindItems(items: List<Any>?, layout: ((Any) -> View?)? = null) {
        this.items = items
        // Old children are dropped before new ones are added. A null list or a null layout leaves
        // the view empty, and an item whose layout returns null is skipped.
        removeAllViews()
        (items ?: mutableListOf()).forEach { c ->
            val view = layout?.invoke(c)
            view?.let { v ->
                v.setOnNoDoubleClick { itemClickListener?.invoke(v, c) }
                addView(v)
            }
        }
    }

    /**
     * 绑定数据，第一项选中
     */
    fun bindSearchItems(items: List<SearchFind>?, layout: ((SearchFind, Boolean) -> View)? = null) {
        this.items = items
        removeAllViews()
        (items ?: mutableListOf()).forEach { c ->
            val view = layout?.invoke(c, c == items?.get(0))
            view?.let { v ->
                v.setOnNoDoubleClick { itemClickListener?.invoke(v, c) }
                addView(v)
            }
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * 查找 View，并缓存结果
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // Ids that find nothing are stored as null and searched for again on the next call. Found
        // views stay cached until clearViewCache.
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }
}
