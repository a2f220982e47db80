package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

import java.io.Serializable

/** The banner ("恒辐") text shown over the stream, with its colour, size and alpha. */
class HFBean(
    var text: String = "",
    var textColor: String = "#FFFFFF",
    var textSize: Int = 14,
    var alpha: Int = 100,
    var isDefault: Boolean = true
) : Serializable
