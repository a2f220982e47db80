package com.lornelia.gamestream.core.io.connection

import com.lornelia.gamestream.core.bean.INoProguard

/**is_show_box是否展示样式框，is_vip是否vip*/
data class RechargeReminderRes(
    val is_show_box: Boolean? = false,
    val is_vip: Boolean? = false,
    val is_show_close: Boolean? = false
) : INoProguard
