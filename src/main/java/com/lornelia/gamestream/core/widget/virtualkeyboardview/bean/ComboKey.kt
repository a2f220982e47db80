package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

import java.io.Serializable

/** One step of a combo key: the key, how long it is held and the pause after it (ms). */
class ComboKey(
    var keyName: String? = "",
    var holdInterval: Long = 0L,
    var interval: Long = 0L
) : Serializable
