/*
 * Runs IJavaExecutor tasks on one injectable ScheduledExecutorService; a repeating run that throws
 * cancels its later runs, and an overrun delays the next run instead of overlapping it.
 */
package eu.wellevex.sdk.modules.executor

import eu.wellevex.sdk.domain.module.IJavaExecutor
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Two threads, so that streaming and frame capture do not wait on each other.
 */
class JavaExecutorImp(
    private val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(2)
) : IJavaExecutor {

    /**
     * The first run is one period after the call.
     */
    override fun scheduler(period: Long, unit: TimeUnit, task: () -> Unit): Future<*> =
        executor.scheduleAtFixedRate(task, period, period, unit)

    /**
     * The returned ScheduledFuture is dropped, so a queued task cannot be cancelled.
     */
    override fun queue(delay: Long, unit: TimeUnit, task: () -> Unit) {
        executor.schedule(task, delay, unit)
    }
}
