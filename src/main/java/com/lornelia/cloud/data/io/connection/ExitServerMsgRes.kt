package com.lornelia.cloud.data.io.connection

/**
 * Description 退出服务器的返回
 */
data class ExitServerMsgRes(
    val free_minutes: Int,
    val refund_money: Int,
    val op_type: Int
)
