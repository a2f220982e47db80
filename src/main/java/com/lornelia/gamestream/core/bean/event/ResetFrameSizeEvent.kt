package com.lornelia.gamestream.core.bean.event

import com.lornelia.gamestream.core.bean.INoProguard

/**
 * 串流画面尺寸变化: the new content size, and whether the small-screen mode is on.
 */
data class ResetFrameSizeEvent(val width: Int, val height: Int, val isSmallScreen: Boolean) : INoProguard
