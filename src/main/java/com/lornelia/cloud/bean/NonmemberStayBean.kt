package com.lornelia.cloud.bean

/**
 * coupon.discount  挽留优惠券面值
 *
 */
data class NonmemberStayBean(
    val discount: Int
)
