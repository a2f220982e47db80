package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

/** A tab of the keyboard picker's tab bar. */
class VkMainTab(var tab: String?, var isSelected: Boolean)
