/*
 * The session drives camera, media and streaming through these calls without knowing the protocol,
 * and each implementation maps them onto its own transport.
 */
package eu.wellevex.sdk.videoid

import eu.wellevex.sdk.domain.model.camera.CameraSide
import eu.wellevex.sdk.domain.model.camera.config.CameraConfig
import eu.wellevex.sdk.videoid.model.VideoIdEvent

/**
 * The protocol-specific media side of a session (Adhoc or WebRTC). VideoIdImp hands it every event
 * name it does not handle itself.
 */
interface IProtocolManager {
    fun switchCamera(cameraSide: CameraSide)
    fun mediaTurnOn(config: CameraConfig)
    fun mediaTurnOff()
    fun streamingStart(width: Int, fps: Int)
    fun streamingStop()
    fun reset()
    fun managementExtraEvent(videoIdEvent: VideoIdEvent)
    /**
     * notifyError is how the implementation hands an error text back to the session.
     */
    fun setExtraOperations(notifyError: (String) -> Unit)
}
