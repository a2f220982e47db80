/*
 * Holds one search entry: icon, image, product code and search name, all non-null.
 */
package com.lornelia.cloud.bean

data class SearchBean(
    val game_icon: String,
    val often_image: String,
    val product_code: String,
    val search_name: String
)
