/*
 * Finds the largest text size that fits a TextView's content width whenever the text changes, the
 * width changes or a size limit is set. autofit measures with a copy of the view's paint and
 * passes the result to applySize, which the view supplies so that its own maximum stays untouched.
 */
package com.lornelia.base.widget.autotextview

import android.text.Editable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextWatcher
import android.util.TypedValue
import android.widget.TextView

/**
 * Shrinks the text of a [TextView] until it fits the view's width in its maximum number of lines,
 * never below [minTextSize] and never above [maxTextSize] (both in pixels). [applySize] sets a size
 * on the view without changing [maxTextSize].
 */
class AutofitHelper(private val textView: TextView, private val applySize: (Float) -> Unit) {
    var minTextSize: Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, DEFAULT_MIN_TEXT_SIZE_SP, textView.resources.displayMetrics
    )
    var maxTextSize: Float = textView.textSize

    private val paint = TextPaint()

    init {
        textView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                autofit()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Only a change of width triggers a refit; a change of height alone leaves the size as it
        // is.
        textView.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            if (right - left != oldRight - oldLeft) autofit()
        }
    }

    fun setMinTextSize(unit: Int, size: Float) {
        minTextSize = TypedValue.applyDimension(unit, size, textView.resources.displayMetrics)
        autofit()
    }

    fun setMaxTextSize(unit: Int, size: Float) {
        maxTextSize = TypedValue.applyDimension(unit, size, textView.resources.displayMetrics)
        autofit()
    }

    /** Applies the largest size, in 0.5px steps, whose layout fits the available width and lines. */
    fun autofit() {
        val width = textView.width - textView.paddingLeft - textView.paddingRight
        val text = textView.text
        if (width <= 0 || text.isNullOrEmpty()) {
            applySize(maxTextSize)
            return
        }
        // A maxLines of zero, a negative value or Int.MAX_VALUE (no limit) is treated as a single
        // line.
        val maxLines = if (textView.maxLines in 1 until Int.MAX_VALUE) textView.maxLines else 1
        paint.set(textView.paint)
        // If minTextSize is above maxTextSize, low equals high and the loop is skipped, so
        // maxTextSize is applied.
        var low = minOf(minTextSize, maxTextSize)
        var high = maxTextSize
        if (fits(text, high, width, maxLines)) {
            applySize(high)
            return
        }
        // Bisection between the bounds, e.g. 8 to 24: the mid 16 fits, so low becomes 16; the mid
        // 20 does not, so high becomes 20, until the gap is 0.5px or less. low is applied even if
        // only the minimum remains.
        while (high - low > 0.5f) {
            val mid = (low + high) / 2f
            if (fits(text, mid, width, maxLines)) low = mid else high = mid
        }
        applySize(low)
    }

    private fun fits(text: CharSequence, size: Float, width: Int, maxLines: Int): Boolean {
        paint.textSize = size
        // One line is checked by its measured advance width; more lines need a StaticLayout to
        // count the wrapped lines.
        if (maxLines == 1) return paint.measureText(text, 0, text.length) <= width
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setIncludePad(true)
            .build()
        return layout.lineCount <= maxLines
    }

    companion object {
        private const val DEFAULT_MIN_TEXT_SIZE_SP = 8f
    }
}
