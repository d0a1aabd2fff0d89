/*
 * Checks the ordering of the queue behind PrioritySendImp. The test adds five elements through the
 * sender and then drains the queue itself. The IVideoIdSend is a proxy whose every method returns
 * null.
 */
package eu.wellevex.sdk.videoid.priority_send

import eu.wellevex.sdk.domain.module.videoid.IVideoIdSend
import eu.wellevex.sdk.videoid.priority_send.model.ElementBase
import eu.wellevex.sdk.videoid.priority_send.model.ElementFrameCapture
import eu.wellevex.sdk.videoid.priority_send.model.ElementFrameScan
import eu.wellevex.sdk.videoid.priority_send.model.ElementStreaming
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy
import java.util.concurrent.Executors
import java.util.concurrent.PriorityBlockingQueue

/** The Adhoc sender's queue: scan replies, then the stream in order, then only the newest frame capture. */
class PrioritySendTest {

    @Test
    fun scansGoFirstStreamKeepsItsOrderAndOnlyTheNewestCaptureWaits() {
        val queue = PriorityBlockingQueue<ElementBase<*>>()
        val unused = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IVideoIdSend::class.java)) { _, _, _ -> null } as IVideoIdSend
        val sender = PrioritySendImp(queue, unused, Executors.newSingleThreadExecutor(), Any())
        // Two captures, two stream chunks and one scan reply are added, with the scan last, so the
        // result shows that it overtakes everything and that the second capture displaces the
        // first.
        listOf(ElementFrameCapture(ByteArray(0), 1), ElementStreaming(ByteArray(0), 1), ElementStreaming(ByteArray(0), 2),
            ElementFrameCapture(ByteArray(0), 2), ElementFrameScan("reply")).forEach(sender::add)
        // poll returns null once the queue is empty, which ends the sequence.
        val sent = generateSequence { queue.poll() }.map {
            when (it) { is ElementStreaming -> "stream ${it.index}"; is ElementFrameCapture -> "capture ${it.index}"; else -> "scan" }
        }.toList()
        assertEquals(listOf("scan", "stream 1", "stream 2", "capture 2"), sent)
    }
}
