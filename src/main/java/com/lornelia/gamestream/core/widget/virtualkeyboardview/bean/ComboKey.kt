package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

import java.io.Serializable

/** One step of a combo key: the key, how long it is held and the pause after it (ms). */
class ComboKey(
    var key: String? = "",
    var pressTime: Long = 0L,
    var intervalTime: Long = 0L
) : Serializable
