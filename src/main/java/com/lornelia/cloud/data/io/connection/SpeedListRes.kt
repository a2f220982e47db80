/*
 * Holds a speed-list response: resources that each carry a list of IP entries, plus extra
 * thresholds for rating delay and network quality. IdcListResponse entries sort first by queue
 * band and then by parsed delay within a band, so sorting a list puts short queues and low delays
 * first.
 */
package com.lornelia.cloud.data.io.connection

import android.text.TextUtils

data class SpeedListRes(
    var list: ArrayList<ListResponse>? = null,
    val extra: ExtraResponse? = null
) {

    /**
     * Because it is an inner class, ExtraResponse, like the two param classes below, can only be
     * created through an enclosing SpeedListRes instance.
     */
    inner class ExtraResponse {
        val explainCon: String? = ""//说明弹层描述

        val max_idc: Int? = 0//最大ip数量，仅展示

        val good: Int? = 0// 优
        val grand: Int? = 0//中

        var delay_param: DelayParamResponse? = null//三项均低于...
            private set
        var network_param: NetworkParamResponse? = null// 连接上网卡低于...
            private set
    }

    inner class DelayParamResponse {
        val grand: Int? = 0// 优秀<=
        val good: Int? = 0 // 良好<=
        val general: Int? = 0// 一般<=
    }

    inner class NetworkParamResponse {
        val inferior: Int? = 0// 劣==
    }

    class ListResponse {
        var resid = 0//资源id
        val name: String? = ""
        val resource_code: String? = ""
        var idc_list: List<IdcListResponse>? = null
        val config_desc: String? = ""
    }

    class IdcListResponse : Comparable<IdcListResponse> {
        var id: Int? = null//ip id
        val ip: String? = ""//IP
        var port: Int? = 0//端口
        var resId: String? = ""
        var idc_id = 0
        var idcid: Int? = null
        var is_default = false
        var port_ssl: Int? = null
        var doamin: String? = null
        val title: String? = ""// 备注
        var delay: String? = ""//延时
        var level: Int? = 0//网络等级
        var innerip: String? = null
        var realip: String? = null
        var name: String? = null

        var ping_ip: String? = ""//ping ip

        var queue_num: Int? = 0//queue num
        val expqueue_num: Int? = 0//体验账号queue num
        /**
         * Initialised from expqueue_num when the object is built, so both start with the same
         * value.
         */
        val feequeue_num: Int? = expqueue_num//vip账号queue num

        var netFluctuate: Double? = 0.0 // 网络波动

        companion object {
            /**
             * queue小于5，优先
             * queue：5-30
             * queue：大于30
             *
             * 比较延迟、
             */
            val LEVEL_EXCELLENT = 1 // 优秀
            val LEVEL_GOOD = 2 // 良好
            val LEVEL_NORMAL = 3 // 一般
        }

        constructor()

        /**
         * Sets only the id, delay, level, fluctuation and queue fields; every other field keeps
         * its default.
         */
        constructor(id: Int, delay: String, level: Int, netFluctuate: Double, queueNum: Int) {
            idc_id = id
            this.delay = delay
            this.netFluctuate = netFluctuate
            queue_num = queueNum
            this.level = level
        }

        /**
         * Parses both delay strings as integers and returns their difference. A null or empty
         * delay counts as Int.MAX_VALUE, so such entries order after measured ones. Non-numeric
         * text makes parseInt throw NumberFormatException.
         */
        private fun compareDelay(o: Any?): Int {
            val otherDelay = (o as IdcListResponse).delay
            val otherD: Int = if (!TextUtils.isEmpty(otherDelay)) {
                Integer.parseInt(otherDelay!!)
            } else {
                Int.MAX_VALUE
            }

            val d: Int = if (!TextUtils.isEmpty(this.delay)) {
                Integer.parseInt(this.delay!!)
            } else {
                Int.MAX_VALUE
            }

            return d - otherD
        }

        /**
         * Puts queue_num into three bands: up to 5, 6 to 30, and above 30. Two entries in the same
         * band order by delay; otherwise they order by queue difference. Example: queues 3 and 4
         * with delays "40" and "25" return 15, while queues 3 and 12 return -9.
         */
        override fun compareTo(other: IdcListResponse): Int {
            val otherQueueNum = other.queue_num
            if (this.queue_num!! <= 5 && otherQueueNum!! <= 5) {
                return compareDelay(other)
            } else if (this.queue_num!! > 5 && this.queue_num!! <= 30 && otherQueueNum!! > 5 && otherQueueNum <= 30) {
                return compareDelay(other)
            } else if (this.queue_num!! > 30 && otherQueueNum!! > 30) {
                return compareDelay(other)
            }
            return this.queue_num!! - otherQueueNum!!;
        }
    }
}
