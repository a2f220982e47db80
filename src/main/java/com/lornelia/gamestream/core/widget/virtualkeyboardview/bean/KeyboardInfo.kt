package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

import java.io.Serializable

/**
 * A virtual keyboard as the keyboard server lists it (`v1/keyboard/...`): id, name, category,
 * author, counters and the current user's like/step/collect state. Field names are the JSON names.
 */
class KeyboardInfo @JvmOverloads constructor(
    var key_name: String? = "",
    var cate_id: Int = 0,
    var cate_name: String? = "",
    var username: String? = "",
    var authorname: String? = "",
    var realname: String? = ""
) : IVKeyboardListBean, Serializable {
    var key_id: Int = 0
    var keyboard_type: Int = 0
    var key_info: String? = null
    var zan_num: Int = 0
    var cai_num: Int = 0
    var use_num: Int = 0
    @get:JvmName("getIs_like") @set:JvmName("setIs_like")
    var is_like: Int = 0
    @get:JvmName("getIs_cai") @set:JvmName("setIs_cai")
    var is_cai: Int = 0
    @get:JvmName("getIs_collect") @set:JvmName("setIs_collect")
    var is_collect: Int = 0
    @get:JvmName("getIs_share") @set:JvmName("setIs_share")
    var is_share: Int = 0
    override var type: Int = 0
    var productCode: String? = null
    var openFrom: String? = null
    var width: Int = 0
    var height: Int = 0
    /** Selected in a list; not sent by the server. */
    var isChecked: Boolean = false
}
