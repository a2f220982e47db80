package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

/** The id of a keyboard just created or edited. */
class KeyboardPart {
    var key_id: Int = 0
}
