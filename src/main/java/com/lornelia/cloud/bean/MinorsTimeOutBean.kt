package com.lornelia.cloud.bean

/**
 * 防沉迷超时提示数据
 */
data class MinorsTimeOutBean(
    val content: String, //内容
    val introduce: String, //介绍
    val title:String,//标题
)
