/*
 * Holds one search hit: name and code are required; icon, cover and tags may be null.
 */
package com.lornelia.cloud.bean

data class SearchResultBeanNew(
    val game_name: String,
    val game_icon: String?,
    val often_image: String?,
    val product_code: String,
    /*标签名*/
    val tags: String?
)
