package com.lornelia.gamestream.core.widget.keyboard.keyboardevent

/**
 * The user's own keyboard list changed: [type] 1 removes the row at [position], 2 reloads the list.
 */
class KeyboardRefreshEvent(val position: Int, val type: Int) {
    constructor(type: Int) : this(-1, type)
}
