/*
 * Captures camera preview frames on a fixed schedule, scales them to the requested streaming width
 * and encodes them to H.264. The encoded buffers pile up until getMediaBuffer drains them. The
 * intended order is start, then repeated getMediaBuffer calls, then stop. The scheduled task and
 * callers of getMediaBuffer share the frame list under a lock on this instance.
 */
package eu.wellevex.sdk.modules.video

import eu.wellevex.sdk.domain.toByteArray
import eu.wellevex.sdk.domain.module.IH264Encoder
import eu.wellevex.sdk.domain.module.IJavaExecutor
import eu.wellevex.sdk.domain.module.IVideoSize
import eu.wellevex.sdk.domain.module.debug.PreviewImageListener
import eu.wellevex.sdk.domain.module.image.IImageSource
import eu.wellevex.sdk.domain.module.streaming.IMediaSourceBuffer
import eu.wellevex.sdk.domain.module.videoid.IYuvScale
import eu.wellevex.sdk.domain.module.videoid.IYuvToRGBA

import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class VideoSourceBufferImp(
    private val camera: IImageSource,
    private val encoder: IH264Encoder,
    private val yuvScale: IYuvScale,
    private val yuvToRGBA: IYuvToRGBA,
    private val iVideoSize: IVideoSize,
    private val previewImageListener: PreviewImageListener,
    private val isDebugMode: Boolean,
    private val javaExecutor: IJavaExecutor
) : IMediaSourceBuffer {

    @Volatile private var frames: MutableList<ByteArray> = ArrayList()
    private var taskTakePreviewImage: Future<*>? = null

    override fun start(width: Int, fps: Int, bitrate: Int) {
        val actualSize = iVideoSize.getRealPreviewSize()
        if (width > actualSize.width) throw IllegalArgumentException("streaming width can not be > preview width (${actualSize.width}")
        // Height keeps the preview aspect ratio. For example, a 1280x720 preview at width 500
        // gives 720 / 2.56 = 281.25, truncated to 281.
        val height = (actualSize.height / (actualSize.width.toFloat() / width)).toInt()
        // Round the scaled height up to an even value
        val newHeight = if (height % 2 == 0) height else height + 1
        camera.setFps(fps)
        encoder.init(width, newHeight, fps, bitrate)
        // The task runs every 1000 / fps milliseconds, so 30 fps gives a 33 ms period.
        taskTakePreviewImage = javaExecutor.scheduler(1000 / fps, TimeUnit.MILLISECONDS) {
            try {
                val previewImage = camera.previewImage()
                val nV21ImageScale = yuvScale.nV21Scale(previewImage, width, newHeight)
                if (isDebugMode) previewImageListener.onPreviewImage(
                    yuvToRGBA.nV21ToRGBA(nV21ImageScale), nV21ImageScale.width, nV21ImageScale.height
                )
                // Each encoded buffer is appended under the same lock that getMediaBuffer uses,
                // because inside the lambda this is the buffer instance.
                encoder.nV21ToH264(nV21ImageScale.data) { buffer ->
                    synchronized(this) { frames.add(buffer) }
                }
            } catch (e: Exception) {
                // A failure during one tick drops that frame and is printed only in debug mode.
                if (isDebugMode) println("Ignored exception on handler... ${e.localizedMessage}")
            }
        }
    }

    override fun stop() {
        // Cancelling with interruption stops further ticks.
        taskTakePreviewImage?.cancel(true)
        javaExecutor.queue {
            // The pause gives a tick still running after the cancel time to finish with the
            // encoder before the encoder is released.
            Thread.sleep(200)
            encoder.release()
        }
    }

    override fun getMediaBuffer(): ByteArray = synchronized(this) {
        // Concatenates the pending buffers and replaces the list, so each encoded buffer is
        // returned exactly once.
        frames.toByteArray().also { frames = ArrayList() }
    }
}
