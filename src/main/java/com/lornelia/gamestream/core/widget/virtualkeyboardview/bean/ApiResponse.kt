package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

/** The envelope of the keyboard server's answers. */
class ApiResponse<T> {
    var status: Int = 0
    var msg: String? = null
    var data: T? = null
    var isSuccess: Boolean = false
}
