package com.lornelia.gamestream.core.bean

/**
 * 游戏内广告: image to show and the page opened when it is tapped.
 */
data class AdBean(
    val img_url: String? = null,
    val jump_url: String? = null
) : INoProguard
