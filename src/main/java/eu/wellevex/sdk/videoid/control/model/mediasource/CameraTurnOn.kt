/*
 * Request and reply models for MediaSource.TurnOn. The request holds constraints for each camera;
 * a success reply holds preview and visible sizes for each camera, and a failure reply holds a
 * code, reason and message for each source.
 */
package eu.wellevex.sdk.videoid.control.model.mediasource

import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.model.Size

/**
 * The cameras a MediaSource.TurnOn asks for; back wins when both are given.
 */
data class CameraTurnOn(val frontCamera: CameraConstraints?, val backCamera: CameraConstraints?)

data class CameraConstraints(val minWidth: Int, val scanWidth: Int)

data class AckOkCamera(val previewSize: Size, val visibleSize: Rectangle)

data class AckOkSources(val frontCamera: AckOkCamera?, val backCamera: AckOkCamera?)

data class AckOkMediaSourceTurnOn(val sources: AckOkSources)

data class AckKoCamera(val code: Int, val reason: String, val message: String)

/**
 * Microphone failures reuse the camera failure shape.
 */
data class AckKoMediaSourceTurnOn(val frontCamera: AckKoCamera?, val backCamera: AckKoCamera?, val microphone: AckKoCamera?)
