package com.lornelia.cloud.extensions

import com.lornelia.cloud.log.Logger

/**
 * 扩展日志。
 *
 * @param any 需要打印的日志消息或者堆栈错误。
 * @param tag 本地日志打印分类标识。
 */
fun logMessage(any: Any?, tag: String? = null) {
    // Depth values differ by branch; keep them when changing either call.
    if (tag == null) {
        Logger.logWithDepth(null, any, 6)
    } else {
        Logger.logWithDepth(tag, any, 5)
    }
}
