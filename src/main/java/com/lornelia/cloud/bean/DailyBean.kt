/*
 * Immutable entry for one day in a check-in list, with icon and description.
 */
package com.lornelia.cloud.bean

data class DailyBean(
    val day: Int,
    val desc: String,             //描述
    val icon: String,
    val id: Int,
    val is_checkin: Int,     //是否已签
    val today_checkin_position: Int
)
