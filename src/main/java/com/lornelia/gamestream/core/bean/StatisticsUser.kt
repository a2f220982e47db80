package com.lornelia.gamestream.core.bean

/**
 * 串流开始时上报的用户与设备信息 (sent as JSON by StatisticsTask).
 */
data class StatisticsUser(
    val orderId: String?,
    val userName: String?,
    val productCode: String?,
    val isVIP: Int,
    val vipLevel: Int,
    val platformVersion: String?,
    val appVersion: String?,
    val deviceName: String?,
    val netType: String?,
    val host: String?
) : INoProguard
