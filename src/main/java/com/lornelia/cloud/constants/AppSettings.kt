package com.lornelia.cloud.constants

/**
 * 应用全局参数
 *
 */
object AppSettings {

    /**
     * Null means not yet set, distinct from true or false.
     */
    var flag: Boolean? = null

    var tag: String = "b"
}
