/*
 * Holds the DailyBean day list with content, group_id and today's integer check-in flag.
 */
package com.lornelia.cloud.bean

data class DailyCheckBeanNew(
    val content: String,
    val group_id: Int,
    val list: List<DailyBean>,
    val today_is_checkin: Int)
