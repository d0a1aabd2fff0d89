/*
 * Bridges the Camera1 capturer to the session: the preview callback stores the newest raw frame,
 * and previewImage turns it upright only when read, caching one turned frame per stored frame.
 * switch and stopPreview drop the stored frame, so reads throw until the camera delivers again.
 * takeScanImage encodes the upright frame as JPEG, and torch and frame-rate calls go straight to
 * the capturer's camera.
 */
package eu.wellevex.sdk.modules_framework.camera

import android.hardware.Camera.Parameters.PREVIEW_FPS_MAX_INDEX
import android.hardware.Camera.Parameters.PREVIEW_FPS_MIN_INDEX
import eu.wellevex.sdk.domain.model.camera.CameraSide
import eu.wellevex.sdk.domain.model.camera.PictureImage
import eu.wellevex.sdk.domain.model.camera.PreviewImage
import eu.wellevex.sdk.domain.model.camera.config.CameraConfig
import eu.wellevex.sdk.domain.module.camera.IFlash
import eu.wellevex.sdk.domain.module.camera.ISwitchCamera
import eu.wellevex.sdk.domain.module.image.IImageSource
import eu.wellevex.sdk.modules_framework.image.PreviewImageToJpegMapper
import eu.wellevex.sdk.modules_framework.image.rotate

import io.reactivex.Completable
import io.reactivex.Single

import org.webrtc.NCustomCamera1CaptureKotlinBridge

/**
 * The session camera, through the Camera1 capturer: it opens and stops the camera, drives its torch
 * and serves its latest preview frame turned to the screen's orientation, so frames have the size
 * IVideoSize.getRealPreviewSize() reports.
 */
class CameraImp(
    private val capturer: NCustomCamera1CaptureKotlinBridge,
    private val portrait: Boolean
) : IImageSource, IFlash, ISwitchCamera {

    @Volatile
    private var lastFrame: PreviewImage? = null

    /** The last frame turned and the one it was turned from, so a frame read twice is turned once. */
    @Volatile
    private var upright: Pair<PreviewImage, PreviewImage>? = null

    private val toJpeg = PreviewImageToJpegMapper()

    init {
        // Stores the buffer as delivered; rotation waits until a reader asks for it.
        capturer.onPreviewFrame = { data, width, height -> lastFrame = PreviewImage(data, width, height) }
    }

    override fun switch(config: CameraConfig) {
        // Cleared before switching, so no frame of the old configuration is turned with the new
        // one's orientation.
        lastFrame = null
        capturer.switch(config)
    }

    override fun stopPreview() {
        capturer.stopPreview()
        // Cleared after stopping, so previewImage throws from here on until another frame arrives.
        lastFrame = null
    }

    override fun on(): Completable = torch(true)

    override fun off(): Completable = torch(false)

    private fun torch(on: Boolean) = Completable.fromAction {
        if (!capturer.flash(on)) throw IllegalStateException("Flash not available")
    }

    /**
     * Throws while no frame has arrived since the camera was (re)opened.
     */
    override fun previewImage(): PreviewImage {
        val frame = lastFrame ?: throw IllegalStateException("No preview frame")
        // Checked before the cache, so a closed camera throws even while a turned frame is cached.
        val config = capturer.config ?: throw IllegalStateException("Camera closed")
        upright?.let { (from, turned) -> if (from === frame) return turned }
        // Sensor frames are turned clockwise: by the sensor orientation in portrait, and less (back)
        // or more (front) a quarter turn in landscape.
        val degrees = when {
            portrait -> config.orientation
            // With orientation 270: portrait turns 270, landscape front 360, which rotate treats
            // as 0, and landscape back 180; a back camera at 0 gives -90, normalised to 270.
            config.sideCamera == CameraSide.FRONT -> config.orientation + 90
            else -> config.orientation - 90
        }
        // rotate allocates a new frame, so caching it lets repeated reads of one stored frame
        // reuse the result.
        return frame.rotate(degrees).also { upright = Pair(frame, it) }
    }

    /**
     * The latest preview frame as a JPEG at full quality, already upright; callers scale it to width.
     */
    override fun takeScanImage(width: Int): Single<PictureImage> = Single.fromCallable {
        val frame = previewImage()
        // Encoded at quality 100 with the upright frame's width and height.
        PictureImage(toJpeg.map(Pair(100, frame)), frame.width, frame.height, 0)
    }

    /**
     * Picks the narrowest supported preview range that holds fps.
     */
    override fun setFps(fps: Int) {
        // With no open camera the rate stays as it is.
        val camera = capturer.camera ?: return
        val parameters = camera.parameters
        // Camera1 ranges are in thousandths of a frame per second: for fps 15 and ranges
        // [7500,30000], [15000,15000] and [15000,30000], all hold 15000 and [15000,15000] is the
        // narrowest.
        val range = parameters.supportedPreviewFpsRange.orEmpty()
            .filter { fps * 1000 in it[PREVIEW_FPS_MIN_INDEX]..it[PREVIEW_FPS_MAX_INDEX] }
            .minByOrNull { it[PREVIEW_FPS_MAX_INDEX] - it[PREVIEW_FPS_MIN_INDEX] } ?: return
        parameters.setPreviewFpsRange(range[PREVIEW_FPS_MIN_INDEX], range[PREVIEW_FPS_MAX_INDEX])
        // parameters is a copy, so the new range applies only once it is set back on the camera.
        camera.parameters = parameters
    }
}
