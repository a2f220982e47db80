/*
 * Wraps a list of KeyboardInfo, empty by default, as one object.
 */
package com.lornelia.gamestream.core.bean

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo

class MyKeyboardListBean(val list: List<KeyboardInfo> = mutableListOf()):INoProguard
