package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

import java.io.Serializable

/**
 * A keyboard a switch key (style 6) changes to. [relationType] 1 is the keyboard holding the key,
 * 0 a keyboard it switches to.
 */
class SwitchKeyboard(
    var key_id: Int = 0,
    var key_name: String? = "",
    var keyboard_type: Int = 0,
    var realname: String? = "",
    var authorname: String? = "",
    var relationType: Int = 0,
    var status: Int = 0,
    var isChecked: Boolean = false
) : Serializable
