/*
 * Each method takes the eventId of the server event it serves, so the success or error reply can
 * be matched to that event.
 */
package eu.wellevex.sdk.videoid.control

import eu.wellevex.sdk.domain.model.camera.config.CameraConfig
import eu.wellevex.sdk.domain.model.nfc.NFCTag
import eu.wellevex.sdk.videoid.control.model.CameraSwitch
import eu.wellevex.sdk.videoid.control.model.Flash
import eu.wellevex.sdk.videoid.control.model.emrtd.BACKey
import eu.wellevex.sdk.videoid.control.model.mediasource.CameraTurnOn
import eu.wellevex.sdk.videoid.control.model.scan.ScanFrameRequest

/**
 * Device operations the server requests. Each one answers its own event id through
 * IVideoIdControlCommunication.
 */
interface IVideoIdControl {
    fun scanFrame(eventId: Int, scanFrame: ScanFrameRequest, isPriorityFeature: Boolean)
    fun flashOn(eventId: Int, flash: Flash)
    fun flashOff(eventId: Int)
    /**
     * Unlike the other methods it also returns a value, a CameraConfig or null.
     */
    fun mediaSourceOn(eventId: Int, permissionGranted: Boolean, cameraTurnOn: CameraTurnOn): CameraConfig?
    fun switchCamera(eventId: Int, cameraSwitch: CameraSwitch)
    /**
     * timeout is in milliseconds, taken from NFC.Read's reading.timeout.
     */
    fun nfcRead(eventId: Int, bacKey: BACKey, tags: List<NFCTag>, timeout: Long)
}
