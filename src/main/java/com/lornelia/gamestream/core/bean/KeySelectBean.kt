package com.lornelia.gamestream.core.bean

/**
 * 按键附加信息
 */
data class KeySelectBean(val selected:Boolean)
