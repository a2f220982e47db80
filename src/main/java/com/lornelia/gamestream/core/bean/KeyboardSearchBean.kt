/*
 * Wraps a KeyboardInfo list, defaulting to empty when none is passed.
 */
package com.lornelia.gamestream.core.bean

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo

class KeyboardSearchBean(
        val list: List<KeyboardInfo> = mutableListOf()
) : INoProguard
