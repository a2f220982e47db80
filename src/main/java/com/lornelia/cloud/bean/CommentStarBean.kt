/*
 * Wraps a single StarInfoBean under the info field, which is not nullable.
 */
package com.lornelia.cloud.bean

data class CommentStarBean(
    val info: StarInfoBean
)
