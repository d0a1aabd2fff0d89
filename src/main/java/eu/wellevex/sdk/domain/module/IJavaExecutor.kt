/*
 * Background scheduling: repeating tasks that stop when their Future is cancelled, and one-shot
 * tasks with no handle to cancel them.
 */
package eu.wellevex.sdk.domain.module

import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

interface IJavaExecutor {
    /**
     * Runs task every period until the returned Future is cancelled.
     */
    fun scheduler(period: Long, unit: TimeUnit, task: () -> Unit): Future<*>

    /**
     * Widens period to Long, so implementations override only the Long version.
     */
    fun scheduler(period: Int, unit: TimeUnit, task: () -> Unit): Future<*> =
        scheduler(period.toLong(), unit, task)

    /**
     * Runs task once, after delay.
     */
    fun queue(delay: Long = 0, unit: TimeUnit = TimeUnit.MILLISECONDS, task: () -> Unit)
}
