package com.lornelia.gamestream.core.widget.keyboardevent

/** A key view was selected or deselected in the editor; [keyId] is the view's identity. */
class KeySelectedEvent(val isSelected: Boolean, val keyId: Int)
