package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

import com.lornelia.dlbaselib.adapter.entity.SettingMenuListener

/** A row of the multi-type keyboard list: its view type (16 text, 17 card) and the bean it shows. */
class VKeyboardMulitBean(private val type: Int, var data: IVKeyboardListBean?) : SettingMenuListener {
    override fun getItemType(): Int = type
}
