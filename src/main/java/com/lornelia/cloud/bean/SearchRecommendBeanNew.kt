/*
 * Holds a search suggestion with name, product code, required cover image and nullable icon.
 */
package com.lornelia.cloud.bean

data class SearchRecommendBeanNew(
        /*游戏名*/
        val search_name: String,
        /*游戏ID*/
        val product_code: String,
        /*封面*/
        val often_image: String,
        /*icon*/
        val game_icon:String?
)
