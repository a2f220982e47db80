package com.lornelia.cloud.bean

/**
 * Every flag is a non-null Int rather than a Boolean.
 */
data class MinorsCheckBean(
    val auth_display:Int, //是否展示防沉迷
    val force_auth: Int, //是否强制实名认证
    val auth_restrict:Int,//用户是否受限
    val is_auth: Int, //防沉迷认证  0未认证 1 认证成功
    val home_popup:Int,//主页弹窗
)
