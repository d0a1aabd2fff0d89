/*
 * App binding of IScheduleProvider: io work runs on RxJava's shared io pool, and results arrive on
 * Android's main thread.
 */
package eu.wellevex.sdk.base.scheduler

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AndroidScheduleProvider : IScheduleProvider {
    override fun io(): Scheduler = Schedulers.io()
    override fun ui(): Scheduler = AndroidSchedulers.mainThread()
}
