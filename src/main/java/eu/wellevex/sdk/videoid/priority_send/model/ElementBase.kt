/*
 * Each item carries a fixed priority and a creation number, and compareTo orders items by
 * priority, then by creation, which is the ordering a priority queue needs.
 */
package eu.wellevex.sdk.videoid.priority_send.model

import java.util.concurrent.atomic.AtomicLong

/**
 * An outgoing item of the priority sender. Scan replies go first, then the stream, then frame
 * captures; items of one priority keep their queuing order.
 */
abstract class ElementBase<T>(private val priority: Int) : Comparable<ElementBase<*>> {
    abstract val data: T
    /**
     * Drawn from one counter shared by all subclasses, so creation order is global across types
     * and threads.
     */
    private val order = counter.getAndIncrement()

    /**
     * A unique item replaces a queued item of the same type.
     */
    abstract fun isUnique(): Boolean

    /**
     * The runtime subclass, which is what "same type" means for uniqueness.
     */
    fun type(): Class<*> = javaClass

    /**
     * An ElementFrameScan (priority 0) sorts before an ElementStreaming (priority 1), and two
     * streaming chunks created 5th and 6th sort as 5, then 6.
     */
    override fun compareTo(other: ElementBase<*>): Int =
        if (priority != other.priority) priority.compareTo(other.priority) else order.compareTo(other.order)

    private companion object {
        val counter = AtomicLong()
    }
}

/**
 * A finished control reply (ScanFrame.Requested under Adhoc).
 */
class ElementFrameScan(override val data: Any) : ElementBase<Any>(0) {
    override fun isUnique() = false
}

class ElementStreaming(override val data: ByteArray, val index: Int) : ElementBase<ByteArray>(1) {
    override fun isUnique() = false
}

/**
 * Only the newest waiting frame capture is worth sending.
 */
class ElementFrameCapture(override val data: ByteArray, val index: Int) : ElementBase<ByteArray>(2) {
    override fun isUnique() = true
}
