package com.lornelia.gamestream.core.widget.vkeyboard.keyboardevent

/** The keyboard [bean] at [position] left the recent list; [action] 1 means removed. */
class RecentRemoveEvent<T>(val position: Int, val bean: T?, val action: Int)
