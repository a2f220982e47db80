package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

/** The number of keyboards the user has. */
class KeyboardNum {
    var key_num: String? = null
}
