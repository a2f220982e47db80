/*
 * Four paging counters held as integers; data class equality compares every field.
 */
package com.lornelia.cloud.bean

data class PageBean(
    val page: Int,
    val page_size: Int,
    val total_count: Int,
    val total_page: Int
)
