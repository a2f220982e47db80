/*
 * Single-line text view that scrolls its text horizontally as an endlessly repeating marquee; init
 * sets the line, scroll, ellipsize and focus options it needs.
 */
package com.lornelia.gamestream.core.widget.marquee

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        //设置单行显示
        setSingleLine()
        //设置水平滚动
        setHorizontallyScrolling(true)
        // 设置伸缩模式为Marquee 跑马灯效果出现
        ellipsize = TextUtils.TruncateAt.MARQUEE
        //设置获取焦点
        isFocusable = true
        //设置允许获得焦点
        isFocusableInTouchMode = true
        //设置滚动模式为永远循环滚动，值为 -1 时表示无限循环。
        marqueeRepeatLimit = -1
    }

    /**
     * Reports focus at all times, so the marquee keeps scrolling even when the view never gets
     * real focus.
     */
    override fun isFocused() = true
}
