package com.lornelia.cloud.bean

/**
 * One banner: its picture, where a click leads (click_type and jump_link, e.g. 2 a web page, 5 a
 * game) and the game it shows. The home tab builds one itself for a partner channel, positionally.
 */
data class BannerBean(
    val id: Int = 0,
    val banner_name: String? = null,
    val click_type: Int = 0,
    val jump_link: String? = null,
    val banner_image: String? = null,
    val bg_color: String? = null,
    val is_share: Int = 0,
    val game_name: String? = null,
    val game_icon: String? = null,
    val game_desc: String? = null,
    val show_type: Int = 0,
    val sort: Int = 0,
    val product_code: String? = null,
    val product_name: String? = null
) {
    /** Set by the home tab for the banners it shows: true when the banner opens a game (click_type 5). */
    var isShowMw: Boolean = false
}
