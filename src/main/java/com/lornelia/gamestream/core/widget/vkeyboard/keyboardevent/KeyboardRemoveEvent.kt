package com.lornelia.gamestream.core.widget.vkeyboard.keyboardevent

/** The keyboard [bean] at [position] of a list was deleted; [action] 1 means removed. */
class KeyboardRemoveEvent<T>(val position: Int, val bean: T?, val action: Int)
