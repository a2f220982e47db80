package com.lornelia.gamestream.core.widget.keyboardevent

/** The key transparency (0-128) chosen in the editor, applied to every key view. */
class KeyTransparencyEvent(val transparency: Int)
