/*
 * Holds the result of a server connection step. The result is an op_type plus optional server,
 * queue, rent, game-rent and data-centre details, which are nested inner classes. Each nested
 * instance needs an outer ServerConnectionRes, and most fields are nullable with empty or zero
 * defaults.
 */
package com.lornelia.cloud.data.io.connection

class ServerConnectionRes {
    var op_type: Int = 0

    var server_info: ServerInfo? = null
    var queue_info: QueueInfoResponse? = null
    var time_slot_in: Int? = 0
    var msg: String? = ""
    var rent_info: RentInfo? = null
    var gg_rent_info: GrentInfo? = null
    var idc_info: IdcInfo? = null
    var c_id: Int? = 0
    var is_time_slot : Int? = 0
    var product_code: String? = ""
    var pay_code:String?= ""

    /**
     * Unlike the var fields around it, this is declared val, so Kotlin code cannot reassign it
     * after construction.
     */
    val deduct_type:Int? = 0

    inner class ServerInfo {
        var productCode: String? = ""
        val op_status: Int? = 0
        /**
         * Kotlin runs initializers in declaration order, so each port field from ser_id to
         * connectivity_port starts as the value of the field above it. The chain begins at
         * op_status, so every one of them defaults to 0.
         */
        val ser_id: Int? = op_status
        val realip: String? = ""
        val innerip: String? = ""
        val session_key: String? = ""
        val rdpport: String = ""
        val audioport: Int? = ser_id
        val videoport: Int? = audioport
        val centport: Int? = videoport
        val speedport: Int? = centport
        val cursorport: Int? = speedport
        val tcpcentport: Int? = cursorport
        val tcpvideoport: Int? = tcpcentport
        val operport: Int? = tcpvideoport
        val httpcentport: Int? = operport
        val toolport: Int? = httpcentport
        /**
         * 连通性检查端口
         */
        val connectivity_port: Int? = toolport
    }

    inner class RentInfo {
        val g_account_num: String? = ""
        val g_account_pwd: String? = ""
    }

    inner class IdcInfo {
        val idc_name: String? = ""
        val idc_info: Int? = 0
    }

    inner class GrentInfo {
        val game_name: String = ""
        val game_id: Int = 0
        val platform: Int = 0
        val order: String = ""
    }

    inner class QueueInfoResponse {
        val index: String? = ""
        val time: Int? = 0
        val game_mark: String? = ""
        val vip: String? = ""
        val product_code: String? = ""
        var queue_assist: Int = 0
            private set
    }

    /**
     * These are plain integer constants for comparing with op_type or time_slot_in. The two
     * op-type groups share the values 1, 2 and 5, so a single op_type can match constants from
     * both groups.
     */
    companion object {
        const val TIME_SLOT_IN_0 = 0
        const val TIME_SLOT_IN_1 = 1
        const val TIME_SLOT_IN_2 = 2
        const val SERVICE_GET_INFO_OP_TYPE_1 = 1
        const val SERVICE_GET_INFO_OP_TYPE_2 = 2
        const val SERVICE_GET_INFO_OP_TYPE_5 = 5
        const val SERVICE_STATUS_OP_TYPE_1 = 1
        const val SERVICE_STATUS_OP_TYPE_2 = 2
        const val SERVICE_STATUS_OP_TYPE_3 = 3
        const val SERVICE_STATUS_OP_TYPE_4 = 4
        const val SERVICE_STATUS_OP_TYPE_5 = 5
    }
}
