/*
 * Starts and stops the periodic encoded stream. The track ids, encoder width, frame rate and
 * bitrate are fixed for each start.
 */
package eu.wellevex.sdk.videoid

/**
 * Adhoc live stream: every periodMs the H.264 encoded since the last period is queued for
 * /media.stream.
 */
interface IStreaming {
    fun start(audioTrackId: Int, videoTrackId: Int, periodMs: Long, width: Int, fps: Int, bitrate: Int)
    fun stop()
}
