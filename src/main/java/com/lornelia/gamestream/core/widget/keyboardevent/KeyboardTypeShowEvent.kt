package com.lornelia.gamestream.core.widget.keyboardevent

/**
 * Asks the stream screen to show a keyboard: [type] "softKeyboard" (the text keyboard, opened
 * from [openType]) or "gameKeyboard" (the virtual keyboard picker).
 */
class KeyboardTypeShowEvent @JvmOverloads constructor(val type: String, val openType: String = "")
