/*
 * Eleven read-only values per entry; a plain class, so two instances compare by identity, not
 * contents.
 */
package com.lornelia.cloud.bean

class PayGearBean(
    val bean: Int,
    val give_bean: Int,
    val give_grow: Int,
    val be_vip: Int,
    val pay_money: Int,
    val original_money: Int,
    val corner_image: String,
    val is_show_desc_image: Int,
    val desc_image: String,
    val recharge_desc: String,
    val give_desc: String,
)
