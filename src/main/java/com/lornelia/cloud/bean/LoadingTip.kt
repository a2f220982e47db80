/*
 * Read-only record of ten fields; as a data class it gets value equality and copy.
 */
package com.lornelia.cloud.bean

data class LoadingTip(
    val content: String,
    val created_at: Long,
    val id: Int,
    val is_all: Int,
    val is_open: Int,
    val platform: String,
    val sort: Int,
    val title: String,
    val type: Int,
    val updated_at: Long
)
