package com.lornelia.gamestream.core.bean

import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout

/**
 * @Description:对应键盘设置
 */

data class NKeySettingBean(
    /**
     * 等级：初级、中级、高级
     */
    val level: Int,
    val customMoveLayout: CustomMoveLayout?, val perWidth: Int, val perHeight: Int,
    val showAliasType: Int, //是否显示别名:0:关闭，1：显示
    val keyStyle: Int // 键盘样式：0默认 1公用 2/3自定义 4按键记录 5云游戏
) {
    /** The editors read keyStyle as the keyboard / key type (3 opens the special setting dialog). */
    val keyboardType: Int
        get() = keyStyle

    val keyType: Int
        get() = keyStyle
}
