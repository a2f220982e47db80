/*
 * Holds one search hit: name and product code, plus nullable icon and tags.
 */
package com.lornelia.cloud.bean

data class SearchResultBean(
    val product_info_name: String,
    val product_info_icon: String?,
    val product_code: String,
    /*标签名*/
    val tags: String?
)
