/*
 * Holds a list of KeyboardInfo, empty when constructed without arguments.
 */
package com.lornelia.gamestream.core.bean

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo

class CollectListBean(
        val list: List<KeyboardInfo> = mutableListOf()
) : INoProguard
