package com.lornelia.cloud.data.io.connection

/**
 * Description 退出服务器返回
 */
data class LogoutServiceRes(
    val idc_id: Int,
    val idc_name: String,
    val ser_id: Int,
    val start_time: String,
    val end_time: String,
    val pay_code: String
)
