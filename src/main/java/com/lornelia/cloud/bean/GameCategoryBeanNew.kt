/*
 * Immutable record of a tag's id, its name and an integer used_count.
 */
package com.lornelia.cloud.bean

data class GameCategoryBeanNew(
    val id: Int,
    val tag_name: String,
    val used_count: Int
)
