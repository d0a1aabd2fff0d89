/*
 * Streaming buffer: start encoding, poll getMediaBuffer for encoded bytes, then stop.
 */
package eu.wellevex.sdk.domain.module.streaming

interface IMediaSourceBuffer {
    fun start(width: Int, fps: Int, bitrate: Int)

    fun stop()

    /**
     * The H.264 encoded since the last call.
     */
    fun getMediaBuffer(): ByteArray
}
