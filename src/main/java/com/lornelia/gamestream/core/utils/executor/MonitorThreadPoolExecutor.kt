/*
 * Thread pool that behaves as a plain ThreadPoolExecutor and also logs a warning whenever a
 * worker's task ends by throwing.
 */
package com.lornelia.gamestream.core.utils.executor

import com.lornelia.gamestream.core.utils.GSLog
import java.util.concurrent.BlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * ThreadPoolExecutor that logs a task ending with an exception.
 */
class MonitorThreadPoolExecutor(
    corePoolSize: Int,
    maximumPoolSize: Int,
    keepAliveTime: Long,
    unit: TimeUnit,
    workQueue: BlockingQueue<Runnable>,
    threadFactory: ThreadFactory,
    handler: RejectedExecutionHandler
) : ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler) {

    override fun afterExecute(r: Runnable?, t: Throwable?) {
        super.afterExecute(r, t)
        // t is non-null only when the task itself threw; a task given through submit keeps its
        // exception in the Future, so it is not logged here.
        if (t != null) {
            GSLog.warning("ExecutorManager task failed: " + t.message)
        }
    }
}
