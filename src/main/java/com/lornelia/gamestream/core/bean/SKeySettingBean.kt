package com.lornelia.gamestream.core.bean

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SubKeyConfig
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout

/**
 *@Description:对应单个按键的设置
 */

data class SKeySettingBean(
    val keyStyle: Int,
    /**
     * 单个按键的使用模式
     * KeyConfig.KEY_MODE_SINGLE 单个按键
     * KeyConfig.KEY_MODE_COMBINATION 组合键
     * KeyConfig.KEY_MODE_CUSTOM
     */
    val keyMode: Int,

    /**
     * 等级：初级、中级、高级
     */
    val level: Int,
    val customMoveLayout: CustomMoveLayout, val perWidth: Int, val perHeight: Int,
    val keyName: String?, //格式为"W:firstkey -> [Ctrl],[Shift]"
    val keyRealName: String?, //格式为"W"
    val combinationKeys: String?, //组合键需要存 格式为"Ctrl+Shift+W"
    var subKeyConfigs: List<SubKeyConfig>?,


    /**
     * 按键在上下文中的顺序，为了保留上下文中的按键排列顺序，
     * 需要保存这个index，并且在加载的时候需要根据index来进行排序
     */
    val index: Int,

    //摇杆的类型 或者普通按键为0
    val rockType: Int,
    var keyConfig: KeyConfig?,
)
