package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

/** A keyboard category: id, name and how many keyboards it holds. */
class ClassifyData(
    var cate_id: Int = 0,
    var cate_name: String? = ""
) : IVKeyboardListBean {
    var id: Int = 0
    var key_num: Int = 0
    var tag: String? = null
    override var type: Int = 0
}
