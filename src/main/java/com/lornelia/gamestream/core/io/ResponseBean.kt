package com.lornelia.gamestream.core.io

import com.lornelia.gamestream.core.bean.INoProguard

/**
 * 接口返回的外层: code(200 为成功)、msg、data
 */
open class ResponseBean<T>(
    var code: Int = 0,
    var msg: String? = null,
    var data: T? = null
) : INoProguard
