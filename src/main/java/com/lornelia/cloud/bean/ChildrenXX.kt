/*
 * Deepest typed level of the nesting: children is List<Any>, so entries below this level carry no
 * field typing.
 */
package com.lornelia.cloud.bean

data class ChildrenXX(
    val avatar: String,
    val children: List<Any>,
    val content: String,
    val created_at: String,
    val id: Int,
    val is_like: Boolean,
    val like_num: Int,
    val realname: String,
    val star_level: Int,
    val used_length: Int,
    val username: String
)
