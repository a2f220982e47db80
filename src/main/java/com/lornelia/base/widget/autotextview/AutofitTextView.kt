package com.lornelia.base.widget.autotextview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view whose text shrinks to fit its width (see [AutofitHelper]); [setTextSize] sets the
 * largest size it may take.
 */
class AutofitTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var mHelper: AutofitHelper? = null

    init {
        mHelper = AutofitHelper(this) { size -> super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size) }
    }

    override fun setTextSize(unit: Int, size: Float) {
        val helper = mHelper
        if (helper == null) {
            super.setTextSize(unit, size)
        } else {
            helper.setMaxTextSize(unit, size)
        }
    }

    fun setMinTextSize(unit: Int, minSize: Float) {
        mHelper?.setMinTextSize(unit, minSize)
    }
}
