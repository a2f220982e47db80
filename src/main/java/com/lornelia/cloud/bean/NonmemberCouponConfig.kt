package com.lornelia.cloud.bean

/**
 * 非会员挽留优惠券配置
 *  minutes_later： 延迟弹出时间（分钟）
 *  expire_time：优惠券有效期end开始的小时计算
 */
data class NonmemberCouponConfig(
    val minutes_later: Int,
    val expire_time: Int
)
