/*
 * Holds one user's connection length and count, with avatar and names; all fields are read-only.
 */
package com.lornelia.cloud.bean

data class DurationRankBean(
    val avatar: String,
    val connect_length: Int,
    val connect_num: Int,
    val created_time: String,
    val product_code: String,
    val realname: String,
    val updated_time: Int,
    val username: String
)
