/*
 * Opens one Camera1 device through create, sets up an NV21 preview at the config's resolution, and
 * reports the outcome to the CreateSessionCallback. The preview callback passes each frame buffer
 * to onPreviewFrame first. It then wraps the buffer in an NV21 VideoFrame with the config's
 * orientation and passes it to events.onFrameCaptured. The frame, error and flash paths all share
 * the running flag: once stop() clears it, frames and errors are ignored and camera reads null.
 * The constructor is private, so a session is only handed out after start has succeeded in create.
 */
package org.webrtc

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Camera
import eu.wellevex.sdk.domain.model.camera.config.CameraConfig

/**
 * One opened android.hardware.Camera, set up from a CameraConfig. Every NV21 preview frame goes to
 * [onPreviewFrame] and, as a VideoFrame, to the capturer's events. Frames always travel as byte
 * buffers: the SDK reads the NV21 bytes too, so the texture path is not used.
 */
class NCustomCamera1Session private constructor(
    private val events: CameraSession.Events,
    private val device: Camera,
    val config: CameraConfig
) : CameraSession {

    /** Tap on each preview frame: NV21 bytes, width, height (sensor orientation, see config.orientation). */
    @Volatile
    var onPreviewFrame: ((ByteArray, Int, Int) -> Unit)? = null

    @Volatile
    private var running = true

    /** The open camera, or null once the session has stopped. */
    val camera: Camera?
        get() = if (running) device else null

    private fun start(surfaceTextureHelper: SurfaceTextureHelper?) {
        val size = config.previewResolution
        // Reads, edits and writes back the parameters, because Camera1 only applies changes when
        // they are assigned.
        device.parameters = device.parameters.apply {
            setPreviewSize(size.width, size.height)
            previewFormat = ImageFormat.NV21
        }
        // With no helper, no preview texture is attached.
        surfaceTextureHelper?.let { device.setPreviewTexture(it.surfaceTexture) }
        device.setErrorCallback { error, _ ->
            if (running) {
                // Eviction by another client, or a dead camera service, is reported as a
                // disconnect; any other code is reported as an error with its number.
                if (error == Camera.CAMERA_ERROR_EVICTED || error == Camera.CAMERA_ERROR_SERVER_DIED) events.onCameraDisconnected(this)
                else events.onCameraError(this, "Camera error: $error")
            }
        }
        // setPreviewCallback allocates a new array for each frame, so no buffer has to be given
        // back to the camera.
        device.setPreviewCallback { data, _ -> onFrame(data) }
        device.startPreview()
    }

    private fun onFrame(data: ByteArray?) {
        // Frames that arrive after stop(), or that carry no data, are dropped.
        if (!running || data == null) return
        val size = config.previewResolution
        onPreviewFrame?.invoke(data, size.width, size.height)
        val frame = VideoFrame(NV21Buffer(data, size.width, size.height, null), config.orientation)
        events.onFrameCaptured(this, frame)
        // Released right after delivery; a consumer that keeps the frame longer must retain it.
        frame.release()
    }

    /** Torch on or off; false when the camera has no torch or the session has stopped. */
    fun setFlash(on: Boolean): Boolean {
        val camera = camera ?: return false
        val parameters = camera.parameters
        // Null supported modes, as on a device without a flash, count as no torch.
        if (parameters.supportedFlashModes?.contains(Camera.Parameters.FLASH_MODE_TORCH) != true) return false
        parameters.flashMode = if (on) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
        camera.parameters = parameters
        return true
    }

    override fun stop() {
        // Makes stop idempotent; a second call does nothing and reports nothing.
        if (!running) return
        running = false
        // The callback is removed before stopPreview, so no frame reaches onFrame during teardown.
        device.setPreviewCallback(null)
        device.stopPreview()
        device.release()
        events.onCameraClosed(this)
    }

    companion object {
        // CameraSession is package-private; Java in org.webrtc is the only caller.
        @Suppress("EXPOSED_PARAMETER_TYPE")
        fun create(
            callback: CameraSession.CreateSessionCallback,
            events: CameraSession.Events,
            captureToTexture: Boolean,
            applicationContext: Context?,
            surfaceTextureHelper: SurfaceTextureHelper?,
            config: CameraConfig
        ) {
            // Opening is signalled before the attempt, so any failure follows an onCameraOpening.
            events.onCameraOpening()
            val device = try {
                // Camera.open throws a RuntimeException when the camera is in use or absent; both
                // that and a null result end in onFailure.
                Camera.open(config.cameraId)
            } catch (e: RuntimeException) {
                null
            }
            if (device == null) {
                callback.onFailure(CameraSession.FailureType.ERROR, "Camera ${config.cameraId} could not be opened")
                return
            }
            val session = NCustomCamera1Session(events, device, config)
            try {
                session.start(surfaceTextureHelper)
            } catch (e: RuntimeException) {
                // Cleared before release, so stray callbacks from the failed start are ignored.
                session.running = false
                device.release()
                callback.onFailure(CameraSession.FailureType.ERROR, e.message ?: "Camera ${config.cameraId} could not start")
                return
            }
            // Reached only after the preview has started.
            callback.onDone(session)
        }
    }
}
