package com.lornelia.gamestream.core.bean

/**
 * Combo键通讯bean
 */
data class ComboResponseBean(val isResponse: Boolean,//是否已回控制端
                             val total: Int,//combo键长度
                             val responsedNum: Int,//已回控制端个数
                             val hashCode: Int)//combo hash
