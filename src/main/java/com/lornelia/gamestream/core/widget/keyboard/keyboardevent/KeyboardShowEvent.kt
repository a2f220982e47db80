package com.lornelia.gamestream.core.widget.keyboard.keyboardevent

/** The recent-keyboard list must change: [type] 1 moves the keyboard at [position] to the top. */
class KeyboardShowEvent(val position: Int, val type: Int)
