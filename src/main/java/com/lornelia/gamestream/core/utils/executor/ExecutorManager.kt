/*
 * Builds one shared event executor when the object is first used. It counts the cpuN entries under
 * /sys/devices/system/cpu, sizes the pool from that count, and passes MonitorThreadPoolExecutor a
 * bounded queue, a daemon thread factory and CustomRejectedExecutionHandler. Property initializers
 * run in order before init, so every input exists before the executor is built.
 */
package com.lornelia.gamestream.core.utils.executor

import java.io.File
import java.io.FileFilter
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.JvmField

object ExecutorManager {
    /**
     * Exposed as a plain static field, so other code can replace the executor.
     */
    @JvmField
    var eventExecutor: ExecutorService
    private const val DEVICE_INFO_CPU = 2
    // Declared before CPU_COUNT so that countOfCPU sees an initialized filter
    private val CPU_FILTER: FileFilter = object : FileFilter {
        override fun accept(pathname: File): Boolean {
            val path = pathname.name
            //regex is slow, so checking char by char.
            if (path.startsWith("cpu")) {
                // Digits are checked only after the "cpu" prefix. A bare "cpu" passes because the
                // loop is empty, "cpu12" passes, and "cpufreq" fails at 'f'.
                for (i in 3 until path.length) {
                    if (path[i] < '0' || path[i] > '9') {
                        return false
                    }
                }
                return true
            }
            return false
        }
    }
    private val CPU_COUNT = countOfCPU
    private val CORE_POOL_SIZE = CPU_COUNT
    /**
     * For example, 8 matching entries give a core size of 8 and a maximum of 64.
     */
    private val MAXIMUM_POOL_SIZE = CORE_POOL_SIZE * 8
    /**
     * Holds at most 1024 queued tasks. Further tasks are handled by
     * CustomRejectedExecutionHandler.
     */
    private val eventPoolWaitQueue = LinkedBlockingQueue<Runnable>(1024)

    private val eventThreadFactory: ThreadFactory = object : ThreadFactory {
        private val mCount =
            AtomicInteger(1)

        override fun newThread(r: Runnable): Thread {
            val thread = Thread(r, "eventAsyncAndBackground #" + mCount.getAndIncrement())
            // Daemon threads do not keep the process alive on their own.
            thread.isDaemon = true
            return thread
        }
    }

    private val countOfCPU: Int
        private get() {
            var count = DEVICE_INFO_CPU
            try {
                // If listFiles returns null, !! throws and the catch keeps the default of 2.
                count = File("/sys/devices/system/cpu/")
                    .listFiles(CPU_FILTER)!!.size
            } catch (e: SecurityException) {
            } catch (e: NullPointerException) {
            }
            // The count never drops below 2. For example, 1 or 0 entries still give 2.
            return Math.max(count, DEVICE_INFO_CPU)
        }

    init {
        eventExecutor = MonitorThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE,
            0L,
            TimeUnit.SECONDS,
            eventPoolWaitQueue,
            eventThreadFactory,
            CustomRejectedExecutionHandler()
        )
    }
}
