/*
 * Callback run with the camera permission result: it asks videoIdControl to turn the media source
 * on for the event and, only when a CameraConfig comes back, reports it to the protocol manager
 * and resizes and unblanks the surface view.
 */
package eu.wellevex.sdk.videoid

import eu.wellevex.sdk.domain.model.camera.config.CameraConfig
import eu.wellevex.sdk.videoid.control.model.mediasource.CameraTurnOn
import eu.wellevex.sdk.videoid.model.VideoIdEvent

/**
 * Turns the camera media source on and, once configured, notifies the protocol and updates the surface.
 */
internal class CameraTurnOnAction(
    private val imp: VideoIdImp,
    private val event: VideoIdEvent,
    private val turnOn: CameraTurnOn
) : (Boolean) -> Unit {
    override fun invoke(permissionGranted: Boolean) {
        with(imp) {
            // A null result skips every step below.
            videoIdControl.mediaSourceOn(
                eventId = event.id,
                permissionGranted = permissionGranted,
                cameraTurnOn = turnOn
            )?.let { cameraConfig: CameraConfig ->
                protocolManager.mediaTurnOn(cameraConfig)
                rxUpdateSurfaceViewSize.invoke(videoSize.surfaceViewSize)
                rxSurfaceBlack.invoke(false)
            }
        }
    }
}
