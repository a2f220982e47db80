package com.lornelia.gamestream.core.bean

/**
 * 直播聊天内容响应
 */
data class LiveSendMsgResBean(
        val status: Int,
        val msg: String
) : INoProguard
