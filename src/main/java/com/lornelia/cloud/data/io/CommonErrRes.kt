package com.lornelia.cloud.data.io

/**
 * Description 通用错误返回
 */
data class CommonErrRes(val code: Int, val msg: String)
