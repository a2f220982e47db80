package com.lornelia.gamestream.core.widget.keyboardevent

/**
 * Shows or hides a part of the keyboard editor: the title/edit panel, a line, or the setting panel.
 * [type] says which part the event is about.
 */
class EditShowTitleEvent(val isShow: Boolean, val type: Int) {
    companion object {
        const val EDIT_TITLE_TYPE: Int = 0
        const val TYPE_LINE: Int = 1
        const val TYPE_CANCEL_LINE: Int = 2
        const val TYPE_DISMISS_PANEL: Int = 3
    }
}
