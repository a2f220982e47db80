package com.lornelia.cloud.bean

/**
 * A game's announcement inside Info: title, subtitle and body text.
 */
data class Announcement2(
    val title: String?,
    val subhead: String?,
    val content: String?
)
