/*
 * Holds one game's icon, name, image and product code as non-null strings.
 */
package com.lornelia.cloud.bean

data class RecommendedBean(
    val game_icon: String,
    val game_name: String,
    val often_image: String,
    val product_code: String
)
