/*
 * Repeatedly grabs a camera preview frame, scales it to a requested width with the preview's
 * aspect ratio, encodes it as JPEG and queues it on the priority sender with a running index.
 * start replaces any previous task, and stop cancels it. In debug mode each encoded frame also
 * goes to the listener, and errors are printed.
 */
package eu.wellevex.sdk.videoid.adhoc.capture

import eu.wellevex.sdk.domain.model.camera.PreviewImage
import eu.wellevex.sdk.domain.model.mapper.Mapper
import eu.wellevex.sdk.domain.module.IJavaExecutor
import eu.wellevex.sdk.domain.module.IVideoSize
import eu.wellevex.sdk.domain.module.debug.FrameCaptureListener
import eu.wellevex.sdk.domain.module.image.IImageSource
import eu.wellevex.sdk.domain.module.videoid.IYuvScale
import eu.wellevex.sdk.videoid.priority_send.IPrioritySend
import eu.wellevex.sdk.videoid.priority_send.model.ElementBase
import eu.wellevex.sdk.videoid.priority_send.model.ElementFrameCapture

import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class FramesCaptureSchedulerImp(
        private val camera: IImageSource,
        private val yuvScale: IYuvScale,
        private val iVideoSize: IVideoSize,
        private val previewImageToJpeg: Mapper<Pair<Int, PreviewImage>, ByteArray>,
        private val javaExecutor: IJavaExecutor,
        private val frameCaptureListener: FrameCaptureListener,
        private val prioritySend: IPrioritySend<ElementBase<*>>,
        private val isDebugMode: Boolean) : IFramesCaptureScheduler {

    private val disposable = CompositeDisposable()
    private var task: Future<*>? = null
    /**
     * Sequence number for queued frames. It is not reset between start calls and advances only
     * when a frame has been encoded.
     */
    private var index = 0

    override fun start(interval: Long, width: Int, quality: Int) {
        val (previewWidth, previewHeight) = iVideoSize.realPreviewSize
        require(!(width > previewWidth)) { "frame capture width can not be > preview width ($previewWidth" }
        // Keeps the aspect ratio: a 1280x720 preview with width 640 gives 720 / (1280 / 640) =
        // 360, and width 500 gives 281.25, which is truncated to 281 below.
        val height: Float = previewHeight.toFloat() / (previewWidth.toFloat() / width)
        // Cancelling the old task first keeps at most one capture schedule running.
        task?.cancel(true)
        task = javaExecutor.scheduler(interval, TimeUnit.MILLISECONDS) {
            try {
                val previewImage: PreviewImage = camera.previewImage()
                val imageScaled: PreviewImage = yuvScale.nV21Scale(previewImage, width, height.toInt())
                val imageFrameCapture: ByteArray =
                        previewImageToJpeg.map(Pair(quality, imageScaled))
                if (isDebugMode) {
                    frameCaptureListener.onFrameCapture(imageFrameCapture)
                }
                prioritySend.add(ElementFrameCapture(imageFrameCapture, index++))
            } catch (e: Exception) {
                if (isDebugMode) {
                    println("Ignored exception on handler... ${e.localizedMessage}")
                }
            }
        }
    }

    override fun stop() {
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
        task?.cancel(true)
    }
}
