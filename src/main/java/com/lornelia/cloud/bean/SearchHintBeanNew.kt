package com.lornelia.cloud.bean

/**
 * 搜索提示词实体
 */
data class SearchHintBeanNew(
    val id: Int,
    val product_code: String,
    val game_name: String
)
