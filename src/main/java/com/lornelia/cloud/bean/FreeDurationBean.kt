/*
 * Carries one integer free_duration value as an immutable data record.
 */
package com.lornelia.cloud.bean

data class FreeDurationBean(
    val free_duration: Int
)
