/*
 * Carries an optional queue_info, and every field in it, queue_assist included, is a nullable
 * string that defaults to empty.
 */
package com.lornelia.cloud.data.io.connection

class ServerQueueConfirmRes(val queue_info: QueueInfo?) {
    inner class QueueInfo {
        val index: String? = ""
        val time: String? = ""
        val game_mark: String? = ""
        val queue_assist: String? = ""
    }
}
