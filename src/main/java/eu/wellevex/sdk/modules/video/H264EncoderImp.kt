/*
 * Converts NV21 frames to H.264 with jcodec in three calls: init builds the encoder, picture and
 * output buffer once, nV21ToH264 refills that picture and buffer for every frame, and release
 * drops them. All three share one lock, so release cannot run mid-frame.
 */
package eu.wellevex.sdk.modules.video

import eu.wellevex.sdk.domain.module.IH264Encoder
import eu.wellevex.sdk.modules_framework.image.chromaIndex

import org.jcodec.codecs.h264.H264Encoder
import org.jcodec.codecs.h264.encode.H264FixedRateControl
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture

import java.nio.ByteBuffer

/**
 * Software H.264 (jcodec): each NV21 frame becomes one Annex-B access unit, with SPS and PPS
 * before every key frame. There is one key frame a second.
 */
class H264EncoderImp : IH264Encoder {

    /**
     * encoder, picture and buffer are set together by init and cleared together by release.
     */
    private var encoder: H264Encoder? = null
    private var picture: Picture? = null
    private var buffer: ByteBuffer? = null

    @Synchronized
    override fun init(width: Int, height: Int, fps: Int, bitrate: Int) {
        // Counts 16x16 macroblocks, rounded up: 640x480 gives 40 x 30 = 1200, so 500000 bps at 25
        // fps budgets 500000 / 25 / 1200 = 16 bits each; maxOf keeps at least 1.
        val macroblocks = ((width + 15) / 16) * ((height + 15) / 16)
        // jcodec's fixed rate control budgets bits per macroblock; without a bitrate it keeps a
        // fixed quality.
        encoder = (if (bitrate > 0 && fps > 0) H264Encoder(H264FixedRateControl(maxOf(1, bitrate / fps / macroblocks)))
        else H264Encoder.createH264Encoder()).apply { keyInterval = maxOf(1, fps) }
        // The output buffer is sized once from jcodec's estimate for this picture and reused for
        // every frame.
        picture = Picture.create(width, height, ColorSpace.YUV420J).also {
            buffer = ByteBuffer.allocate(encoder!!.estimateBufferSize(it))
        }
    }

    @Synchronized
    override fun nV21ToH264(data: ByteArray, onEncoded: (ByteArray) -> Unit) {
        val encoder = encoder ?: throw IllegalStateException("encoder not initialised")
        // picture is set whenever encoder is, since init and release change both under the same
        // lock.
        val picture = picture!!
        val width = picture.width
        val height = picture.height
        // jcodec keeps 8-bit samples as value - 128.
        val y = picture.getPlaneData(0)
        // Bytes are signed: sample 200 is stored as -56, and -56 - 128 = -184 wraps to 72, which
        // is 200 - 128.
        for (i in 0 until width * height) y[i] = (data[i] - 128).toByte()
        val u = picture.getPlaneData(1)
        val v = picture.getPlaneData(2)
        val chromaWidth = picture.getPlaneWidth(1)
        // Each chroma sample takes the V,U pair of the 2x2 block whose top-left pixel is (col * 2,
        // row * 2).
        for (row in 0 until picture.getPlaneHeight(1)) for (col in 0 until chromaWidth) {
            // NV21 interleaves V before U.
            val at = chromaIndex(width, height, col * 2, row * 2)
            v[row * chromaWidth + col] = (data[at] - 128).toByte()
            u[row * chromaWidth + col] = (data[at + 1] - 128).toByte()
        }
        // clear resets position and limit so this frame overwrites the previous one.
        val out = buffer!!.apply { clear() }
        val frame = encoder.encodeFrame(picture, out).data
        // Copied into a new array because the next frame reuses buffer.
        onEncoded(ByteArray(frame.remaining()).also { frame.get(it) })
    }

    @Synchronized
    override fun release() {
        // Frames after this throw IllegalStateException until init runs again.
        encoder = null
        picture = null
        buffer = null
    }
}
