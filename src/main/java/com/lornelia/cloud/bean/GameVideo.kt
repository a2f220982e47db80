/*
 * Immutable pair of strings, a cover_image and a video_url, compared by value.
 */
package com.lornelia.cloud.bean

data class GameVideo(
    val cover_image: String,
    val video_url: String
)
