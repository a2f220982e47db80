package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

import java.io.Serializable

/** A guide line of the keyboard editor: its start, direction (orientation) and length. */
class LineConfig(
    var lineLeft: Int = 0,
    var lineTop: Int = 0,
    var lineDirection: Int = 0,
    var lineLength: Int = 0
) : Serializable
