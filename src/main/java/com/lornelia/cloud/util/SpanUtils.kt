/*
 * Builds styled text. colorText and sizeText copy the input into a SpannableStringBuilder and set
 * one span from start to start + length, while highlightKeyword colors each literal match of a
 * keyword.
 */
package com.lornelia.cloud.util

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt
import com.lornelia.cloud.helpers.MiscUtils
import java.util.regex.Pattern

object SpanUtils {

    @JvmStatic
    @JvmOverloads
    fun colorText(text: CharSequence, @ColorInt color: Int, start: Int, length: Int = text.length - start): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text)
        builder.setSpan(ForegroundColorSpan(color), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    @JvmStatic
    @JvmOverloads
    fun sizeText(text: CharSequence, size: Int, start: Int, length: Int = text.length - start): SpannableStringBuilder? {
        val builder = SpannableStringBuilder(text)
        // size is taken as sp and converted to pixels by MiscUtils.sp2px, because
        // AbsoluteSizeSpan's int constructor expects pixels.
        builder.setSpan(AbsoluteSizeSpan(MiscUtils.sp2px(size.toFloat())), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * 高亮关键字
     */
    fun highlightKeyword(@ColorInt color: Int, text: String, keyword: String): SpannableString? {
        val spannableStr = SpannableString(text)
        try {
            // Pattern.quote makes the keyword match literally and case-sensitively, so '.' or '('
            // is not read as regex syntax.
            val pattern = Pattern.compile(Pattern.quote(keyword))
            val matcher = pattern.matcher(text)
            // find resumes after the previous match, so matches never overlap: "aa" in "aaaa"
            // colors 0 to 2 and 2 to 4.
            while (matcher.find()) {
                // 获取匹配的开始和结束索引
                val start = matcher.start()
                val end = matcher.end()
                // 使用SpannableString设置高亮样式
                spannableStr.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } catch (e: Exception) {
            // An exception ends the loop, but the text is still returned with the spans set so
            // far.
            e.printStackTrace()
        }
        return spannableStr
    }
}
