/*
 * Immutable pairing of an integer id with its tag_name string, compared by value.
 */
package com.lornelia.cloud.bean

data class FuncTag(
    val id: Int,
    val tag_name: String
)
