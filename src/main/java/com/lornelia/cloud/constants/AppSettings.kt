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

    /**
     * The A/B test group of the home page, "a" or "b" (SplashPresenter.loadHomepageType sets it).
     */
    var tag: String = "b"

    /**
     * For the callers that reach these settings through an instance.
     */
    @JvmField
    val instance = this

    var group: String
        get() = tag
        set(value) {
            tag = value
        }

    fun getAppType(): String = tag

    fun getMode(): String = tag

    object AbTestGroup {
        @JvmStatic
        fun groupCode(): String = tag

        @JvmStatic
        fun setGroup(group: String) {
            tag = group
        }
    }
}
