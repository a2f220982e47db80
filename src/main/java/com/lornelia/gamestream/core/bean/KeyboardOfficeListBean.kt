/*
 * Holds a KeyboardInfo list; omitting the argument yields an empty list.
 */
package com.lornelia.gamestream.core.bean

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo

class KeyboardOfficeListBean(
        val list: List<KeyboardInfo> = mutableListOf()
        ) : INoProguard
