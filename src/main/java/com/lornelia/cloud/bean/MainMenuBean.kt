/*
 * Mutable menu entry holding a name, a position and a selected flag, each with a default, so it
 * can be built with no arguments.
 */
package com.lornelia.cloud.bean

class MainMenuBean(
    var name: String = "",
    var pos: Int = 0,
    var isSelected: Boolean = false
) {
    /**
     * These labels are compile-time constants, so they can serve as when-branch values.
     */
    companion object {
        const val NAME_STR_HOME: String = "首页"
        const val NAME_STR_GAMELIB: String = "游戏库"
        const val NAME_STR_RECHARGE: String = "充值"
        const val NAME_STR_HISTORY: String = "历史玩过"
        const val NAME_STR_MINE: String = "个人中心"
    }
}
