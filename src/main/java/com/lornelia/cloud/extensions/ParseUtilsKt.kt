package com.lornelia.cloud.extensions

import android.graphics.Color
import com.lornelia.gamestream.core.utils.ToastUtil

/**
 * 显示Toast
 */
fun showToast(msg: String?) {
    ToastUtil.getInstance().show(msg)
}

/**
 * 安全的字符串转整型，转换异常时将返回给定的默认整型值。
 *
 * @param value 需要转换的整形字符串。
 * @param default 字符串转整形时发生异常时返回的默认值。
 */
fun parseIntOr(value: String?, default: Int = 0): Int {
    return try {
        // A null value parses the default's text; non-numeric text falls into the catch.
        Integer.parseInt(value ?: default.toString())
    } catch (e: Exception) {
        default
    }
}

/**
 * 安全的字符串转颜色值，转换异常时将返回指定的默认颜色值。
 *
 * @param value 颜色值的字符串表达式。
 * @param default 字符串转颜色值时发生异常时返回的默认值。
 */
fun parseColorOr(value: String?, default: String = "#ffffff"): Int {
    return try {
        Color.parseColor(value)
    } catch (e: Exception) {
        // The default is parsed outside any catch, so an invalid default still throws.
        Color.parseColor(default)
    }
}
