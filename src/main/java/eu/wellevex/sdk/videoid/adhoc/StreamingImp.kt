/*
 * start launches the encoder and a repeating task that drains the media buffer into the priority
 * sender as numbered ElementStreaming items. stop cancels that task and stops the encoder. A stop
 * without a preceding start changes nothing.
 */
package eu.wellevex.sdk.videoid.adhoc

import eu.wellevex.sdk.domain.module.IJavaExecutor
import eu.wellevex.sdk.domain.module.streaming.IMediaSourceBuffer
import eu.wellevex.sdk.videoid.IStreaming
import eu.wellevex.sdk.videoid.priority_send.IPrioritySend
import eu.wellevex.sdk.videoid.priority_send.model.ElementBase
import eu.wellevex.sdk.videoid.priority_send.model.ElementStreaming

import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * Encodes the preview through the media buffer and, every period, queues what was encoded since
 * the last period. Every period is queued, even an empty one, so that the send after
 * IPrioritySend.stop() is flagged as the last stream.
 */
class StreamingImp(
    private val mediaSourceBuffer: IMediaSourceBuffer,
    private val prioritySend: IPrioritySend<ElementBase<*>>,
    private val javaExecutor: IJavaExecutor
) : IStreaming {

    private var task: Future<*>? = null
    /**
     * Sequence number of the queued chunks, counting 0, 1, 2 and so on; with periodMs 1000, chunk
     * 3 holds the fourth second. stop does not reset it.
     */
    private var index = 0

    override fun start(audioTrackId: Int, videoTrackId: Int, periodMs: Long, width: Int, fps: Int, bitrate: Int) {
        mediaSourceBuffer.start(width, fps, bitrate)
        task = javaExecutor.scheduler(periodMs, TimeUnit.MILLISECONDS) {
            prioritySend.add(ElementStreaming(mediaSourceBuffer.getMediaBuffer(), index++))
        }
    }

    override fun stop() {
        task?.let {
            // cancel(true) interrupts a tick that is running. The encoder is stopped only when a
            // task existed, and clearing task makes a second stop do nothing.
            it.cancel(true)
            mediaSourceBuffer.stop()
        }
        task = null
    }
}
