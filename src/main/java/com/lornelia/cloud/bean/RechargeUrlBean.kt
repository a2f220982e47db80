/*
 * Holds one optional URL string, which is null unless a value is passed.
 */
package com.lornelia.cloud.bean

data class RechargeUrlBean(
    val tvRechargeUrl: String? = null
)
