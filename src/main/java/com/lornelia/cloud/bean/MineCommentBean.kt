/*
 * Wraps a single CommentsListBean in the info field; there are no other fields.
 */
package com.lornelia.cloud.bean

data class MineCommentBean(
    val info: CommentsListBean)
