/*
 * Holds one search suggestion: its name, product code and optional icon.
 */
package com.lornelia.cloud.bean

data class SearchRecommendBean(
        val search_name: String,
        val product_code: String,
        val product_info_icon: String?
)
