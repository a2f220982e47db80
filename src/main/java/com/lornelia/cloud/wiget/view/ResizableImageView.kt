/*
 * Image view that takes its height from the measure spec and derives its width from the drawable's
 * aspect ratio.
 */
package com.lornelia.cloud.wiget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.ceil

class ResizableImageView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context!!, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, height 100 with a 300 by 200 drawable gives ceil(150.0) = 150. Without a
        // drawable, normal measuring applies.
        drawable?.let {
            val height = MeasureSpec.getSize(heightMeasureSpec)
            setMeasuredDimension(
                ceil(height * (it.intrinsicWidth.toFloat() / it.intrinsicHeight.toFloat())).toInt(),
                height
            )
        } ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
