package com.lornelia.gamestream.core.bean

/**
 * 关闭设置界面
 */
data class DismissSettingFragment(val type: Int)
