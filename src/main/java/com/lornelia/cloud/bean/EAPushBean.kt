/*
 * Pairs a page key with a params string, both with defaults; the companion constants list page key
 * values, and ParamsBean gives a typed params shape.
 */
package com.lornelia.cloud.bean

data class EAPushBean(
    val pageUrl: String = "",
    val params: String = ""
) {
    companion object{
        const val PAGE_URL_SERVICEINFO = "serviceInfo"
        const val PAGE_URL_VOICE = "voice"
        const val PAGE_URL_TAB_VOICE = "tab_voice"
        const val PAGE_URL_WEB = "web"
    }

    /**
     * Every field has a default, so an instance can be built with no arguments or only some of
     * them.
     */
    data class ParamsBean(
        val productCode: String = "",
        val roomId: String = "",
        val url: String = "",
        val title: String = ""
    )
}
