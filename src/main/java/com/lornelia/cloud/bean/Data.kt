/*
 * Holds one content record with its text, image, sharing, counts and status fields; every property
 * is read-only except img_url.
 */
package com.lornelia.cloud.bean

data class Data(
    val author_name: String,
    val commentCount: Int,
    val content_url: String,
    val created_at: String,
    val id: Int,
    var img_url: String,
    val is_recommend: Int,
    val num: Int,
    val productcode: String,
    val release_time: String,
    val share_icon: String,
    val share_status: Int,
    val share_summary: String,
    val share_title: String,
    val status: Int,
    val summary: String,
    val title: String,
    val updated_at: String
)
