package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

import java.io.Serializable

/**
 * The keys of one keyboard: [key_info] is the JSON list of [KeyConfig], [line_info] the JSON list
 * of [LineConfig]; [width] x [height] is the screen size the positions were made for.
 */
class KeysInfo @JvmOverloads constructor(
    var key_info: String? = "",
    var width: Int = 0,
    var height: Int = 0
) : Serializable {
    var key_id: Int = 0
    var keyboard_type: Int = 0
    var line_info: String? = null
    /** Where the keyboard was opened from (e.g. "5" default, "7" switch key); not sent by the server. */
    var openFrom: String? = ""
}
