/*
 * Groups a width, a height, a list of SwitchKeyboard entries and a key id into one event value.
 */
package com.lornelia.gamestream.core.bean

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SwitchKeyboard

/**
 * Each instance gets its own empty list by default; keyId starts at 0 and can be changed later.
 */
data class AddSwitchKeyEvent(val width: Int,
                             val height: Int,
                             val switchKeyboards: MutableList<SwitchKeyboard> = mutableListOf(),
                             var keyId: Int = 0)
