/*
 * Helpers, exposed to Java as ResourceUtilsKt, that read dimension, colour and string resources
 * and blend two ARGB colours channel by channel.
 */
@file:JvmName("ResourceUtilsKt")

package com.lornelia.cloud.extensions

import com.lornelia.base.components.AppInfo
import com.lornelia.cloud.util.ResourceUtils

/**
 * 获取 Dimens 中的值，返回 px 像素值。
 */
fun getDimenPx(id: Int): Int {
    return AppInfo.getContext().resources.getDimensionPixelOffset(id)
}

/**
 * 通过颜色资源的 ID 获取对应的颜色值。
 */
fun getResColor(id: Int): Int {
    return ResourceUtils.getColor(id)
}

/**
 * 通过字符串资源 ID，获取对应的字符串。
 */
fun getResString(id: Int): String {
    return ResourceUtils.getString(id)
}

/**
 * 通过字符串资源 ID，获取对应的字符串。
 */
fun getResFormatted(
    id: Int
): String {
    return ResourceUtils.getFormattedString(id)
}

/**
 * 混合两个颜色值，并通根据比例返回一个中间值。
 *
 * @param startColor 混合起始颜色值。
 * @param fraction 混合的比例。
 * @param endColor 混合结束颜色值。
 * @return 混合后的中间颜色值。
 */
fun blendColor(
    startColor: Int,
    fraction: Float,
    endColor: Int
): Int {
    // shr is arithmetic, but masking with 0xFF keeps only the alpha byte, so negative ARGB ints
    // still give 0..255.
    val startA = startColor shr 24 and 0xFF
    val startR = startColor shr 16 and 0xFF
    val startG = startColor shr 8 and 0xFF
    val startB = startColor and 0xFF
    val endA = endColor shr 24 and 0xFF
    val endR = endColor shr 16 and 0xFF
    val endG = endColor shr 8 and 0xFF
    val endB = endColor and 0xFF
    // Each channel moves linearly by fraction; e.g. start 0xFF000000, end 0xFFFFFFFF, fraction 0.5
    // gives red 0 + (0.5*255).toInt() = 127, so 0xFF7F7F7F.
    return (startA + (fraction * (endA - startA)).toInt()).shl(24) or
            (startR + (fraction * (endR - startR)).toInt()).shl(16) or
            (startG + (fraction * (endG - startG)).toInt()).shl(8) or
            startB + (fraction * (endB - startB)).toInt()
}
