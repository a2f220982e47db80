package com.lornelia.cloud.data.io.connection

/**
 * Description WebSocket返回结果——时长过期
 */
data class EndOfTimeWsRes(
    val uname: String?,
    val txt: String?,
    val msgid: String,
    val c_id: String,
    val state: Int? = 0
)
