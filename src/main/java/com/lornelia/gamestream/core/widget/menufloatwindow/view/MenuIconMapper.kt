/*
 * Sets each floating-menu item's icon from its numeric keyCode, writing iconRes on the items in
 * place rather than building a new list. The codes fall into groups by tens digit: 1x for shortcut
 * keys, 2x for operations, 3x for picture settings and 4x for functions. Items that share a
 * keyCode get the same icon.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view

import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.widget.menufloatwindow.bean.FloatMenuItem

object MenuIconMapper {

    /**
     * 为菜单列表绑定对应的图标资源。
     * @param list 菜单项数据列表
     */
    fun bindMenuIcons(list: List<FloatMenuItem>?) {
        // A null or empty list returns at once and nothing is written.
        if (list.isNullOrEmpty()) return
        for (i in list.indices) {
            // Codes without a branch keep whatever iconRes they already had. For example, keyCode
            // 33 gets the same frame-scale icon that FrameScaleView passes to setItemInfo, while
            // 34 matches nothing and is left unchanged.
            when (list[i].keyCode) {
                // 快捷键相关
                11 -> list[i].iconRes = R.mipmap.dl_menu_shortcutkey_windowswitch
                12 -> list[i].iconRes = R.mipmap.dl_menu_shortcutkey_taskmanager
                13 -> list[i].iconRes = R.mipmap.dl_menu_shortcutkey_copying
                14 -> list[i].iconRes = R.mipmap.dl_menu_shortcutkey_paste
                15 -> list[i].iconRes = R.mipmap.dl_menu_shortcutkey_selectall
                16 -> list[i].iconRes = R.mipmap.dl_menu_shortcutkey_close

                // 操作相关
                21 -> list[i].iconRes = R.mipmap.dl_menu_operation_gamekeyboard
                22 -> list[i].iconRes = R.mipmap.dl_menu_operation_textkeyboard
                23 -> list[i].iconRes = R.mipmap.dl_menu_operation_pointmode
                24 -> list[i].iconRes = R.mipmap.dl_menu_operation_touchleftright
                25 -> list[i].iconRes = R.mipmap.dl_menu_operation_mousespeed
                26 -> list[i].iconRes = R.mipmap.dl_menu_operation_pressvibration

                // 画面相关
                31 -> list[i].iconRes = R.mipmap.dl_menu_frame_picturequality_selection
                32 -> list[i].iconRes = R.mipmap.dl_menu_frame_fullscreen_display
                33 -> list[i].iconRes = R.mipmap.dl_menu_frame_scale

                // 功能相关
                41 -> list[i].iconRes = R.mipmap.dl_menu_function_gamerecovery
                42 -> list[i].iconRes = R.mipmap.dl_menu_function_bodyfeel_assist
                43 -> list[i].iconRes = R.mipmap.dl_menu_function_bodyfeel_sensitive
                44 -> list[i].iconRes = R.mipmap.dl_menu_function_realtime_monitor
                45 -> list[i].iconRes = R.mipmap.dl_menu_function_smartkeykoard
                46 -> list[i].iconRes = R.mipmap.dl_menu_function_voiceblack
                47 -> list[i].iconRes = R.mipmap.dl_menu_function_share
                48 -> list[i].iconRes = R.mipmap.dl_menu_feedback_question
            }
        }
    }
}
