/*
 * Holds a mutable keyboard auto-hide status code, starting at MODE_DEFAULT, one of three companion
 * constants.
 */
package com.lornelia.gamestream.core.widget.keyboardevent

/**
 * 自动隐藏键盘状态
 */

class ControlMode(var autoHideKeyboardStatus: Int= MODE_DEFAULT){

    companion object {
        const val MODE_FIRST: Int = 100
        const val MODE_SECOND: Int = 101
        const val MODE_DEFAULT: Int = 102          //默认状态
    }
}
