/*
 * Wraps a single CommentsListBean under the info field, which is not nullable.
 */
package com.lornelia.cloud.bean

data class CommentDetailBean(
    val info: CommentsListBean
)
