package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

/** A colour choice of the banner ("恒辐") settings. */
class HFColorBean(var checked: Boolean = false, var colorStr: String = "")
