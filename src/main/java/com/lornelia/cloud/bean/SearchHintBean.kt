/*
 * Wraps a single non-null nick_name string value in a data class.
 */
package com.lornelia.cloud.bean

data class SearchHintBean(
    val nick_name: String
)
