package com.lornelia.gamestream.core.widget.keyboardevent

/**
 * The item picked in a keyboard list and its position; position -1 means nothing is selected.
 * One instance is kept by the list and posted again on each change.
 */
class KeyboardSelectedEvent<T> {
    var info: T? = null
    var position: Int = -1
}
