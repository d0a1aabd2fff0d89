/*
 * Drives the ad hoc video identification protocol by routing camera, streaming, frame-capture and
 * priority-send calls to injected collaborators. Control events can update the track ids, period
 * and bitrate, or start and stop the frame scheduler. streamingStart reads those fields when it is
 * called, so an AdHoc.Config event must arrive first for its values to be used. Shutdown stops the
 * priority sender before the stream. onDestroy releases the scheduler, the stream and the sender.
 */
package eu.wellevex.sdk.videoid.adhoc

import eu.wellevex.sdk.domain.model.camera.CameraSide
import eu.wellevex.sdk.domain.model.camera.config.CameraConfig
import eu.wellevex.sdk.domain.module.IJavaExecutor
import eu.wellevex.sdk.domain.module.camera.ISwitchCamera
import eu.wellevex.sdk.domain.module.lifecycle.ILifecycleManager
import eu.wellevex.sdk.domain.module.lifecycle.Lifecycle
import eu.wellevex.sdk.videoid.IProtocolManager
import eu.wellevex.sdk.videoid.IStreaming
import eu.wellevex.sdk.videoid.adhoc.capture.IFramesCaptureScheduler
import eu.wellevex.sdk.videoid.adhoc.model.FrameCaptureStart
import eu.wellevex.sdk.videoid.model.AdHocConfig
import eu.wellevex.sdk.videoid.model.VideoIdEvent
import eu.wellevex.sdk.videoid.priority_send.IPrioritySend
import eu.wellevex.sdk.videoid.priority_send.model.ElementBase

import java.io.IOException
import java.util.concurrent.TimeUnit

class ProtocolManagerAdHocImp(
    private val streaming: IStreaming,
    private val switchCamera: ISwitchCamera,
    private val framesCaptureScheduler: IFramesCaptureScheduler,
    private val prioritySend: IPrioritySend<ElementBase<*>>,
    private val javaExecutor: IJavaExecutor,
    lifecycleManager: ILifecycleManager
) : Lifecycle(lifecycleManager),
    IProtocolManager {

    /**
     * Track ids, period and bitrate keep these defaults until an AdHoc.Config event overwrites
     * them.
     */
    private var idVideoTrack = 0
    private var idAudioTrack = 0
    private var period = 300L
    private var bitrate = 0

    override fun switchCamera(cameraSide: CameraSide) {}

    override fun mediaTurnOn(config: CameraConfig) {
        switchCamera.switch(config)
    }

    override fun mediaTurnOff() {
        switchCamera.stopPreview()
    }

    @Throws(IOException::class)
    override fun streamingStart(width: Int, fps: Int) {
        prioritySend.start()
        // The current field values are passed at call time, so a later AdHoc.Config does not
        // change the arguments of a stream already started.
        streaming.start(idAudioTrack, idVideoTrack, period, width, fps, bitrate)
    }

    override fun reset() {
        streamingStop()
        mediaTurnOff()
        // The sender is destroyed after the stop steps, while the stream stop itself may still be
        // pending on the executor.
        prioritySend.destroy()
    }

    override fun streamingStop() {
        prioritySend.stop()
        // The stream stop goes to the executor with the current period in milliseconds (300 ms by
        // default) instead of running inline.
        javaExecutor.queue(period, TimeUnit.MILLISECONDS) { streaming.stop() }
    }

    override fun managementExtraEvent(videoIdEvent: VideoIdEvent) {
        // Unknown event names throw IllegalStateException, and the Started events are accepted
        // with no action.
        when (videoIdEvent.name) {
            "SmileID.Started" -> Unit
            "FrameCapture.Start" -> {
                // This is an unchecked cast, so data of any other type throws ClassCastException.
                val frameCaptureStart = videoIdEvent.data as FrameCaptureStart
                framesCaptureScheduler.start(
                    frameCaptureStart.interval,
                    frameCaptureStart.width,
                    frameCaptureStart.quality
                )
            }
            "FrameCapture.Stop" -> framesCaptureScheduler.stop()
            "VideoScan.Started" -> Unit
            "VideoID.Started" -> Unit
            "AdHoc.Config" -> {
                val adhocConfig = videoIdEvent.data as AdHocConfig
                idVideoTrack = adhocConfig.trackVideo
                idAudioTrack = adhocConfig.trackAudio
                period = adhocConfig.period
                bitrate = adhocConfig.bitrate
            }
            else -> throw IllegalStateException("AdHoc Protocol not support {${videoIdEvent.name}} control event")
        }
    }

    override fun setExtraOperations(notifyError: (String) -> Unit) = Unit

    override fun onDestroy() {
        framesCaptureScheduler.stop()
        // Unlike streamingStop, this stops the stream directly rather than through the executor.
        streaming.stop()
        prioritySend.destroy()
    }
}
