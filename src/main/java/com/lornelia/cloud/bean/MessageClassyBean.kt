/*
 * Read-only summary of one message type: its title, last time, unread count and content.
 */
package com.lornelia.cloud.bean

data class MessageClassyBean(
    val message_type: Int,
    val title: String,
    val last_time: Long,
    val not_read: Int,
    val content: String
)
