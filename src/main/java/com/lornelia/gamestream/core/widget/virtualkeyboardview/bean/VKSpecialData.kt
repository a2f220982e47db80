package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

/** A special row of the keyboard list (list type 4; specialType 1 text keyboard, 2 net upload) with its title and tips. */
class VKSpecialData(
    var specialType: Int = 0,
    var content: String? = "",
    var tips: String? = null
) : IVKeyboardListBean {
    override val type: Int
        get() = 4
}
