/*
 * Holds one system message's values as a data class.
 */
package com.lornelia.cloud.bean

/**
 * is_read is the only var, and as a constructor property it counts in equals and hashCode, so
 * changing it alters both.
 */
data class SystemMessage(
    val id: Int,
    val type_id: Int,
    val title: String,
    val content: String,
    val content_type: Int,
    val click_type: Int,
    val click_event: String,
    val image_url: String,
    val platform: String,
    val see_type: String,
    val status: Int,
    val create_at: Long,
    val update_at: String,
    val start_time: Long,
    val end_time: Long,
    val ext: String,
    var is_read: String
) {
}
