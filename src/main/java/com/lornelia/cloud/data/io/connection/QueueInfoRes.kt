/*
 * Holds an in_queue flag and optional queue details. Check queue_info for null before reading it.
 */
package com.lornelia.cloud.data.io.connection

data class QueueInfoRes(
    val queue_info: QueueInfoResponse?,
    val in_queue: Boolean
) {

    /**
     * This is an inner class, so each instance needs an outer QueueInfoRes, and queue_assist can
     * only be assigned inside the class.
     */
    inner class QueueInfoResponse {
        val game_type: String = ""
        val is_free: String = ""
        val is_use_time: String = ""
        val index: String? = ""
        val vip: String? = ""
        val product_code:String? = ""
        var queue_assist: Int = 0
            private set
    }
}
