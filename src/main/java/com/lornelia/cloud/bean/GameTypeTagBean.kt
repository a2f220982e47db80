/*
 * Category record holding an id, name, integer category_type and a nested RankCategory list.
 */
package com.lornelia.cloud.bean

data class GameTypeTagBean(
    val id: Int,
    val category_name: String,
    val category_type: Int,
    val rank_category: List<RankCategory>
)
