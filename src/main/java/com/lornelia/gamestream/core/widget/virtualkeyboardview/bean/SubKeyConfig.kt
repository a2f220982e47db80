package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

import java.io.Serializable

/** A key inside a skill circle, at [index] of the circle. */
class SubKeyConfig(
    var keyName: String? = "",
    var keyStyle: Int = 0,
    var keyRealName: String? = "",
    var keyGroupName: String? = "",
    var index: Int = 0
) : Serializable
