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
    /**
     * These are the named values for method, and new instances start at METHOD_ONE. Method itself
     * accepts any Int.
     */
    companion object{
        const val METHOD_ONE = 1
        const val METHOD_TWO = 2
    }
}
