/*
 * Starts and stops the periodic frame capture; the interval, target width and JPEG quality are set
 * for each start.
 */
package eu.wellevex.sdk.videoid.adhoc.capture

/**
 * Periodic JPEG capture of the preview, sent to /media.frame.
 */
interface IFramesCaptureScheduler {
    fun start(interval: Long, width: Int, quality: Int)
    fun stop()
}
