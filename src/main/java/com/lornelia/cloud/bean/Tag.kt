/*
 * Immutable value pairing a tag's numeric id with its text.
 */
package com.lornelia.cloud.bean

data class Tag(
    val id: Int,
    /**
     * 标签内容
     */
    val tag_name: String,
)
