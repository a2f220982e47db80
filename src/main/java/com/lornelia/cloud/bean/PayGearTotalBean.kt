/*
 * Wraps a nullable list of PayGearBean entries alongside one integer field.
 */
package com.lornelia.cloud.bean

class PayGearTotalBean(
    val list: List<PayGearBean>?,
    val is_show_other_money: Int
)
