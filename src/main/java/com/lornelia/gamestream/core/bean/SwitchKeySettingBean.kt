package com.lornelia.gamestream.core.bean

import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout

/**
 * @Description:对应单个按键的设置
 */

data class SwitchKeySettingBean(
    /**
     * 等级：初级、中级、高级
     */
    val level: Int,
    val customMoveLayout: CustomMoveLayout?, val perWidth: Int, val perHeight: Int,
    var method: Int = METHOD_ONE,
    var isSwitchkeyboardEdit:Boolean = false // 是否开启切换键盘控制
){
    /** A switch key being added from the editor has no layout yet; existing keys carry theirs. */
    val isAdd: Boolean
        get() = customMoveLayout == null

    /** The editors call method the key's type / keyboard mode (1 = from the editor, 2 = an existing key). */
    val keyType: Int
        get() = method

    val keyboardMode: Int
        get() = method

    /**
     * These are the named values for method, and new instances start at METHOD_ONE. Method itself
     * accepts any Int.
     */
    companion object{
        const val METHOD_ONE = 1
        const val METHOD_TWO = 2
    }
}
