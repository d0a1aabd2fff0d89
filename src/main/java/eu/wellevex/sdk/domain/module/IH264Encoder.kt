/*
 * Frame encoder used in init, encode, release order; H264EncoderImp throws on frames before init
 * or after release.
 */
package eu.wellevex.sdk.domain.module

interface IH264Encoder {
    fun init(width: Int, height: Int, fps: Int, bitrate: Int)

    /**
     * Encodes one NV21 frame; onEncoded receives each H.264 chunk as it is produced.
     */
    fun nV21ToH264(data: ByteArray, onEncoded: (ByteArray) -> Unit)

    fun release()
}
