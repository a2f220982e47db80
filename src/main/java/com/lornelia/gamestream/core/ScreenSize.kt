/*
 * Extension functions giving the shorter and longer content side, whatever the orientation.
 */
package com.lornelia.gamestream.core

import com.lornelia.gamestream.core.constant.ConstantData

/**
 * 较窄的边长度
 *
 */
fun Any.getScreenHeight(): Int {
    return minOf(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT)
}

/**
 * 较长的边长度
 *
 */
fun Any.getScreenWidth(): Int {
    // For 1080 by 1920, this returns 1920.
    return maxOf(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT)
}
