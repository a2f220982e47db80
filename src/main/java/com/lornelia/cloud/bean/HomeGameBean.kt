package com.lornelia.cloud.bean

import com.lornelia.dlbaselib.adapter.entity.SettingMenuListener
import java.io.Serializable

/**
 * A game card of a home module (or a live room of a live module). type marks the Steam-binding
 * cards the home tab inserts itself (1 the binding card, 2 a placeholder); the Steam module's own
 * games get click_type 3. The item type of a module adapter is type, or click_type for a plain game.
 * The is_… fields are 0/1.
 */
data class HomeGameBean(
    val type: Int = 0,
    val id: Int = 0,
    val product_code: String? = null,
    val product_info_id: String? = null,
    val product_name: String? = null,
    val product_info_name: String? = null,
    val product_info_icon: String? = null,
    val product_main_image: String? = null,
    val product_focus_map: String? = null,
    val game_name: String? = null,
    val game_tag: String? = null,
    val game_type: Int = 0,
    val desc: String? = null,
    val lib_depict: String? = null,
    val tags: List<String>? = null,
    val superscript_text: String? = null,
    val superscript_bg_color: String? = null,
    val is_often: Int = 0,
    val is_show_superscript: Int = 0,
    val is_order: Int = 0,
    val user_order: Int = 0,
    val default_order: Int = 0,
    val position: Int = 0,
    val avatar: String? = null,
    val realname: String? = null,
    val reason: String? = null,
    val room_name: String? = null,
    val logo: String? = null,
    val play_url: String? = null,
    val hotValue: String? = null,
    var obs_play_loading: Int = 0,
    var click_type: Int = 0,
    val bg_img: String? = null,
    var attention: Int = 0,
    var liveCount: Int = 0
) : SettingMenuListener, Serializable {

    override fun getItemType(): Int = if (type != 0) type else click_type
}
