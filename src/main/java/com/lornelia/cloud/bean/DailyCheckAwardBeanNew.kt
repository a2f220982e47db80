/*
 * Pairs the no_vip and vip Vip lists with a vip_status flag.
 */
package com.lornelia.cloud.bean

data class DailyCheckAwardBeanNew(
    val no_vip: List<Vip>,
    val vip: List<Vip>,
    val vip_status: Boolean
)
