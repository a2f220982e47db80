/*
 * Immutable data record grouping three strings: desc, title and url.
 */
package com.lornelia.cloud.bean

data class GameInfo(
    val desc: String,
    val title: String,
    val url: String
)
