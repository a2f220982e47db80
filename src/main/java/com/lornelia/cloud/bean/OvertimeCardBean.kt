package com.lornelia.cloud.bean

// 过期的卡券信息
data class OvertimeCardBean(
    val useful_life_start: String?,            // 有效期开始时间
    val useful_life_end: String?,              // 有效期结束时间
    val coupon_name: String?,                  // 卡券名称
    val coupon_desc: String?                   // 卡券详情描述（备用字段）
)
