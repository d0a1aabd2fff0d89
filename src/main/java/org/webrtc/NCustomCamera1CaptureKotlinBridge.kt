/*
 * Extends NCustomCamera1Capture so that callers can drive capture with a CameraConfig and reach
 * the current Camera1 session. Camera events pass through an EventsRelay that is given to the
 * superclass at construction, so the handler can be changed later without rebuilding the capturer.
 * The preview-frame tap is stored here, copied onto every new session in cameraSessionCreate, and
 * copied onto the current session whenever it changes.
 */
package org.webrtc

import android.hardware.Camera
import eu.wellevex.sdk.domain.model.camera.config.CameraConfig
import eu.wellevex.sdk.domain.module.IVideoSize

/**
 * Kotlin face of the Camera1 capturer: (re)starts capture for a CameraConfig and routes the camera
 * events to [eventsHandler], which may be set (and replaced) after construction.
 */
class NCustomCamera1CaptureKotlinBridge private constructor(
    private val relay: EventsRelay,
    videoSize: IVideoSize
) : NCustomCamera1Capture(relay, false, videoSize) {

    constructor(videoSize: IVideoSize) : this(EventsRelay(), videoSize)

    var eventsHandler: CameraVideoCapturer.CameraEventsHandler?
        get() = relay.target
        set(value) {
            // Takes effect from the next camera event on.
            relay.target = value
        }

    /** Tap on each NV21 preview frame (bytes, width, height); it carries over camera switches. */
    var onPreviewFrame: ((ByteArray, Int, Int) -> Unit)? = null
        set(value) {
            field = value
            camera1Session?.onPreviewFrame = value
        }

    /** The camera in use, or null when none is open. */
    val camera: Camera?
        get() = camera1Session?.camera

    /** The config of the camera in use, or null when none is open. */
    val config: CameraConfig?
        get() = camera1Session?.takeIf { it.camera != null }?.config

    override fun cameraSessionCreate() {
        // Runs for each new session, which is how a camera switch keeps the tap.
        camera1Session.onPreviewFrame = onPreviewFrame
    }

    fun switch(config: CameraConfig) = startCapture(config)

    fun stopPreview() = stopCapture()

    /** Torch on or off; false when no camera is open or it has no torch. */
    fun flash(on: Boolean): Boolean = camera1Session?.setFlash(on) ?: false

    private class EventsRelay : CameraVideoCapturer.CameraEventsHandler {
        /**
         * Volatile so that a handler set on one thread is seen by camera callbacks running on
         * another.
         */
        @Volatile
        var target: CameraVideoCapturer.CameraEventsHandler? = null

        /**
         * Each callback forwards to the current target and drops the event while none is set.
         */
        override fun onCameraError(errorDescription: String) {
            target?.onCameraError(errorDescription)
        }

        override fun onCameraDisconnected() {
            target?.onCameraDisconnected()
        }

        override fun onCameraFreezed(errorDescription: String) {
            target?.onCameraFreezed(errorDescription)
        }

        override fun onCameraOpening(cameraName: String) {
            target?.onCameraOpening(cameraName)
        }

        override fun onFirstFrameAvailable() {
            target?.onFirstFrameAvailable()
        }

        override fun onCameraClosed() {
            target?.onCameraClosed()
        }
    }
}
