/*
 * Sends queued elements one at a time on an executor thread, taking each from a priority queue and
 * dispatching it to the send call for its element kind. After each send the worker waits on the
 * shared monitor, so something else must notify it before the next element goes out. stop only
 * marks the session as ending: a streaming send made while stopped with an empty queue is flagged
 * as the last one, and its completion cancels the worker. destroy clears the queue, cancels the
 * worker and disposes the tracked sends.
 */
package eu.wellevex.sdk.videoid.priority_send

import eu.wellevex.sdk.domain.module.videoid.IVideoIdSend
import eu.wellevex.sdk.videoid.priority_send.model.ElementBase
import eu.wellevex.sdk.videoid.priority_send.model.ElementFrameCapture
import eu.wellevex.sdk.videoid.priority_send.model.ElementFrameScan
import eu.wellevex.sdk.videoid.priority_send.model.ElementStreaming
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.PriorityBlockingQueue

class PrioritySendImp<T : ElementBase<*>>(
    private val queue: PriorityBlockingQueue<T>,
    private val videoIdSend: IVideoIdSend,
    private val executorService: ExecutorService,
    private val waitingObject: Any
) : IPrioritySend<T> {

    /**
     * Written by start and stop on the caller's thread and read on the worker and io threads,
     * hence volatile.
     */
    @Volatile
    private var stop: Boolean = false

    private var task: Future<*>? = null

    private var disposable: CompositeDisposable? = null

    override fun add(element: T) {
        // For a unique element, a queued element of the same type is removed first, so only the
        // newest element of that type waits to be sent.
        if (element.isUnique()) {
            queue.find { it.type() == element.type() }?.also {
                queue.remove(it)
            }
        }
        queue.put(element)
    }

    override fun start() {
        stop = false
        // Must be set before submit, because send tracks each subscription here and skips tracking
        // while it is null.
        disposable = CompositeDisposable()
        task = executorService.submit {
            while (true) {
                // take blocks while the queue is empty; cancel(true) interrupts the worker out of
                // take or wait, and the resulting exception ends the loop.
                val element = queue.take()
                // Sent while holding the monitor, so its notify cannot come before the wait.
                synchronized(waitingObject) {
                    send(element)
                    (waitingObject as java.lang.Object).wait()
                }
            }
        }
    }

    override fun stop() {
        stop = true
    }

    override fun destroy() {
        queue.clear()
        // Interrupts the worker only; the executor itself keeps running.
        task?.cancel(true)
        disposable?.also {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

    }

    private fun send(element: ElementBase<*>) {
        // Each call subscribes on the io scheduler, so the worker does not block on the network.
        // Success and error are both ignored, except that streaming sends check for completion.
        // Other element kinds are skipped, and the worker still waits afterwards.
        when (element) {
            is ElementFrameScan -> disposable?.add(
                videoIdSend.sendControl(element.data)
                    .subscribeOn(Schedulers.io())
                    .subscribe({ }, { })
            )

            is ElementFrameCapture -> disposable?.add(
                videoIdSend.sendFrameCapture(element.data, element.index)
                    .subscribeOn(Schedulers.io())
                    .subscribe({ }, { })
            )

            is ElementStreaming -> disposable?.add(
                videoIdSend.sendStreaming(element.data, element.index, isLastSend())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ tryFinish() }, { tryFinish() })
            )
        }
    }

    /**
     * For example, after stop, the last streaming element has already been taken, so the queue
     * size is 0 and it is sent flagged as last.
     */
    private fun isLastSend() = stop && queue.size == 0

    /**
     * Runs on an io thread once a streaming send ends either way; cancelling interrupts the
     * worker, which is normally blocked in wait.
     */
    private fun tryFinish() {
        if (isLastSend()) {
            task?.cancel(true)
        }
    }
}
