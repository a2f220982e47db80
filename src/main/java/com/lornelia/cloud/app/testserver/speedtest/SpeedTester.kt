/*
 * Measures latency to each server room, running one AsyncTask per room on the shared thread pool.
 * startTesting stores the list through setData, which also stops and drops earlier tasks; startAll
 * then drains the queue and starts a PingTask per entry. Each task connects over ENet and sends
 * timestamped packets until 50 replies echo their own stamp. It then writes a grouped average
 * delay and a fluctuation percentage into the entry and passes it to listener on the main thread,
 * unless the task was stopped. If the connection or any ping throws, the entry's delay becomes
 * "100".
 */
package com.lornelia.cloud.app.testserver.speedtest

import android.os.AsyncTask
import android.os.SystemClock
import enet.connection.EnetConnection2
import com.lornelia.base.components.AppInfo
import com.lornelia.base.exception.StreamException
import com.lornelia.cloud.R
import com.lornelia.cloud.data.io.connection.SendTestPacket
import com.lornelia.cloud.data.io.connection.SpeedListRes
import com.lornelia.gamestream.core.utils.GSLog
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.LinkedList
import kotlin.math.sqrt

class SpeedTester {
    val TAG = "TestNetworkLatency"
    var listener: PingResultListener? = null
    val pingTasks = LinkedList<SpeedListRes.IdcListResponse>()
    /**
     * Set in startAll; completedCount rises once per finished task, including stopped ones.
     */
    var startTime: Long? = 0
    var completedCount = 0
    val testObjects = ArrayList<PingTask>()
    /**
     * When true, tasks connect to realip; otherwise they connect to ip.
     */
    var running: Boolean = false

    fun startAll() {
        startTime = System.currentTimeMillis()
        completedCount = 0
        while (true) {
            // poll removes each entry, so the queue is empty once all tasks have started.
            val data = pingTasks.poll() ?: break
            val task = PingTask()
            testObjects.add(task)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data)
        }
    }

    fun startTesting(data: List<SpeedListRes.IdcListResponse>, running: Boolean = false) {
        this.running = running
        setData(data)
        startAll()
    }

    fun setData(data: List<SpeedListRes.IdcListResponse>) {
        GSLog.info("--setData-> ${data.size}")
        pingTasks.clear()
        pingTasks.addAll(data)
        // Cancels the previous run's tasks after the queue is refilled, so startAll starts only
        // the new entries.
        cancelAll()
    }

    fun cancelAll() {
        for (task in testObjects) {
            task.stopTask()
        }
        testObjects.clear()
    }

    interface PingResultListener {
        fun onResult(data: SpeedListRes.IdcListResponse)
    }

    inner class PingTask : AsyncTask<SpeedListRes.IdcListResponse, Int, SpeedListRes.IdcListResponse>() {
        val ENET_TIMEOUT = 2000

        /**
         * 50 accepted samples per room, with a 50 ms sleep after every send, so each room takes at
         * least 2.5 s.
         */
        val wait_schedule_loops = 50
        val wait_schedule_delay = 50L
        var mClient: EnetConnection2? = null
        var arriveCount = 0
        val mPingDelay = IntArray(wait_schedule_loops)
        var isStopped = false
        /**
         * 50 samples in groups of 5 give 10 group averages.
         */
        val GROUP_LEN = 5

        fun stopTask() {
            cancel(true)
            isStopped = true
        }

        @Throws(IOException::class)
        fun sendPacket(spt: SendTestPacket) {
            // Fails with StreamException(103) when no connection exists; writes are serialized on
            // the client.
            val client = mClient ?: throw StreamException(103)
            synchronized(client) {
                mClient!!.reset()
                spt.write(mClient!!)
            }
        }

        @Throws(IOException::class)
        fun pingTest(buf: ByteBuffer) {
            val sendStamp = System.currentTimeMillis()
            buf.rewind()
            // The 16-byte little-endian payload is an int 0x10, an int 0, then the send time in
            // milliseconds.
            buf.putInt(0x10)
            buf.putInt(0)
            buf.putLong(sendStamp)
            val content = buf.array()

            sendPacket(SendTestPacket(0x210.toShort(), 0x10.toShort(), content))
            val rbuf = mClient!!.allocateBuffer(0x80, ENET_TIMEOUT)

            val rinb = ByteBuffer.wrap(rbuf.array()).order(ByteOrder.LITTLE_ENDIAN)
            rinb.rewind()

            // The reply's short and two ints are read only to reach the echoed timestamp.
            val rpid = rinb.short
            val rfnpid = rinb.int
            val rreserve = rinb.int
            val receiveStamp = rinb.long
            // Only a reply carrying this send's stamp counts. Half the round trip is stored, so 80
            // ms is recorded as 40.
            if (receiveStamp == sendStamp) {
                val delay = System.currentTimeMillis() - sendStamp
                mPingDelay[arriveCount] = (delay / 2).toInt()
                arriveCount++
            }
        }

        /**
         * 计算平均值，removeMin为true时先排序并去掉最大值
         */
        private fun averageOf(list: IntArray?, removeMin: Boolean): Int {
            // With removeMin, the array is sorted in place and its last, largest element is left
            // out of both the sum and the count. Example: [30, 10, 20, 50, 40] sorts to [10, 20,
            // 30, 40, 50] and gives 100 / 4 = 25.
            var averageDelayValue = 0
            if (list == null || list.isEmpty()) return averageDelayValue
            if (removeMin) {
                list.sort()
            }
            var logStr = ""
            for (i in list.indices) {
                logStr += list[i].toString() + " "
                if (removeMin && i == list.size - 1) {
                    break
                }
                averageDelayValue += list[i]
            }
            averageDelayValue /= if (removeMin) (list.size - 1) else list.size
            return averageDelayValue
        }

        /**
         * 计算平均延迟
         */
        private fun averageDelay(response: SpeedListRes.IdcListResponse): Int {
            // 每5个延迟值一组，保存各组的平均值
            val avArray = IntArray(wait_schedule_loops / GROUP_LEN)

            // 用来保存一组的延迟值
            val newList = IntArray(GROUP_LEN)
            var logStr = ("\n                " +
                    "\n                ${response.title}(${response.ip})" +
                    "${AppInfo.getContext().getString(R.string.test_net_delay_data)}(${mPingDelay.size}):\n                ").trimIndent()
            var indexLog =
                    AppInfo.getContext().getString(R.string.test_net_average_num)
            val leng = mPingDelay.size
            var j = 0
            // The loop runs one index past the end, so i = 50 closes the last group while the
            // guard below skips reading it. Each closed group drops its largest of 5, and the 10
            // group averages then drop their largest, leaving the mean of the 9 smallest.
            for (i in 0..leng) {
                val remainder = i % GROUP_LEN
                if (i != 0 && remainder == 0) {
                    val minDelayValue = averageOf(newList, true)
                    avArray[j++] = minDelayValue
                    indexLog += "  $minDelayValue"
                }
                if (i < mPingDelay.size) {
                    newList[remainder] = mPingDelay[i]
                    logStr += "  " + mPingDelay[i]
                }
            }
            val averageDelayValue = averageOf(avArray, true)

            return averageDelayValue
        }

        /**
         * 计算网络波动
         */
        private fun calcFluctuation(response: SpeedListRes.IdcListResponse): Double {
            // This sorts mPingDelay in place, so the loop covers the 49 smallest samples;
            // averageDelay must run first because it needs the arrival order.
            val average = averageOf(mPingDelay, true)
            var sum = 0.0
            for (i in 0..mPingDelay.size - 2) {
                sum += (mPingDelay[i] - average).toDouble() * (mPingDelay[i] - average).toDouble()
            }
            // The standard deviation of those 49 samples is expressed as a percentage of the
            // average; for example, an average of 20 and a deviation of 2 give 10.0.
            return sqrt((sum / (mPingDelay.size - 1))) * 100 / average
        }

        override fun doInBackground(vararg params: SpeedListRes.IdcListResponse): SpeedListRes.IdcListResponse {
            val rbufpingRes = ByteBuffer.allocate(0x10).order(ByteOrder.LITTLE_ENDIAN)
            val res = params[0]
            try {
                if (running) {
                    // A null port throws here and is caught below, giving delay "100".
                    mClient = EnetConnection2.connect(res.realip, res.port!!.toInt(), ENET_TIMEOUT)
                } else {
                    mClient = EnetConnection2.connect(res.ip, res.port!!.toInt(), ENET_TIMEOUT)
                }
                // 获取50次延迟的值
                do {
                    // A cancelled task returns the entry without delay figures.
                    if (isCancelled) return res
                    pingTest(rbufpingRes)
                    SystemClock.sleep(wait_schedule_delay)
                } while (arriveCount < wait_schedule_loops)

                res.delay = averageDelay(res).toString()
                res.netFluctuate = calcFluctuation(res)
            } catch (e: Exception) {
                GSLog.info("-doInBackground-Exception> ${e.message}")
                // netFluctuate is left unchanged on failure.
                res.delay = "100"
            }

            return res
        }

        override fun onCancelled(result: SpeedListRes.IdcListResponse?) {
            super.onCancelled(result)
            try {
                // Close errors are ignored, both here and after normal completion.
                mClient?.close()
            } catch (e: Exception) {
            }
        }

        override fun onPostExecute(result: SpeedListRes.IdcListResponse?) {
            super.onPostExecute(result)
            // arriveCount is reset so this task's counter starts from zero again.
            arriveCount = 0
            try {
                mClient?.close()
            } catch (e: Exception) {
            }
            // Stopped tasks never reach the listener.
            if (listener != null && !isStopped) {
                listener?.onResult(result!!)
            }
            completedCount++
        }
    }
}
