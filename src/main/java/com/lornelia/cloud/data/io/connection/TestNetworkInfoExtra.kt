/*
 * Holds network-test settings: explanation text, millisecond delay thresholds, the maximum IP
 * count, and two latency-level sets.
 */
package com.lornelia.cloud.data.io.connection

data class TestNetworkInfoExtra(
    /**
     * 网络检测说明描述
     */
    val explainCon: String,
    /**
     * 网络检测优秀多少毫秒
     */
    val excellent: Int,
    /**
     * 网络检测良多少毫秒
     */
    val medium: Int,
    /**
     * 最大ip数量
     */
    var max_idc: Int,
    /**
     * 三项低延迟等级
     */
    var delay_param:TestNetworkLatencyLevel,
    /**
     * 连接上网卡延迟等级
     */
    var netWork_param:TestNetworkLatencyLevel
)
