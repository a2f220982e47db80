package com.lornelia.gamestream.core.utils.executor

import com.lornelia.gamestream.core.utils.GSLog
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor

/**
 * A task refused by a full pool is logged and dropped.
 */
class CustomRejectedExecutionHandler : RejectedExecutionHandler {
    override fun rejectedExecution(r: Runnable, executor: ThreadPoolExecutor) {
        GSLog.warning("ExecutorManager rejected a task, queue size " + executor.queue.size)
    }
}
