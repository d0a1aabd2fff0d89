/*
 * Lets the view models take their schedulers from the injected provider instead of naming them.
 */
package eu.wellevex.sdk.base.scheduler

import io.reactivex.Scheduler

/**
 * Where the view models run their work (io) and deliver results (ui). Tests can bind a provider
 * that returns Schedulers.trampoline() for both.
 */
interface IScheduleProvider {
    fun io(): Scheduler
    fun ui(): Scheduler
}
