/*
 * Holds one game entry as read-only values with snake_case property names, and implements
 * INoProGuard.
 */
package com.lornelia.cloud.bean

import com.lornelia.cloud.util.INoProGuard

data class SteamGameList(
    val id: Int,
    val is_open: Int,
    val lib_depict: String,
    val often_image: String,
    val product_code: String,
    val product_info_icon: String,
    val product_info_name: String
):INoProGuard
