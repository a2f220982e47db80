package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

/**
 * An entry of the keyboard lists: a keyboard ([KeyboardInfo]), a category ([ClassifyData]) or a
 * special row ([VKSpecialData]). [type] says which list or row kind it came from.
 */
interface IVKeyboardListBean {
    val type: Int
}
