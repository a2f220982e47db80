/*
 * Bean total, duration total and card type, each defaulting to 0.
 */
package com.lornelia.cloud.data.io.connection

data class DurationAndBeanRes(
    val total_bean: Int = 0,
    val total_duration: Int = 0,
    val card_type: Int = 0
)
