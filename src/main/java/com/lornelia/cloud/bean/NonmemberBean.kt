package com.lornelia.cloud.bean

/**
 * 非会员连接服务挽留数据bean
 */
data class NonmemberBean(
    val coupon: NonmemberStayBean
)
