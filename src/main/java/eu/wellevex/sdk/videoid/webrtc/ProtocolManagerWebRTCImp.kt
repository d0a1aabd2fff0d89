/*
 * Runs a WebRTC video session: the camera preview, one peer connection, and the signalling
 * exchanged as control events. The constructor builds the client through initWebRTC. mediaTurnOn
 * then opens the preview, and streamingStart creates the connection and an offer. Local SDP and
 * ICE candidates leave through videoIdSend.sendControl, while the answer, remote candidates and
 * ICE servers arrive through managementExtraEvent. Boolean flags make start and stop calls
 * repeatable, and the Completable methods store their emitters in lambda fields that later events
 * complete.
 */
package eu.wellevex.sdk.videoid.webrtc

import android.content.Context

import eu.wellevex.sdk.domain.model.Protocol
import eu.wellevex.sdk.domain.model.camera.CameraSide
import eu.wellevex.sdk.domain.model.camera.config.CameraConfig
import eu.wellevex.sdk.domain.module.IConferenceId
import eu.wellevex.sdk.domain.module.lifecycle.ILifecycleManager
import eu.wellevex.sdk.domain.module.lifecycle.Lifecycle
import eu.wellevex.sdk.domain.module.videoid.IVideoIdSend
import eu.wellevex.sdk.domain.module.videoid.IVideoIdWebRTC
import eu.wellevex.sdk.videoid.IProtocolManager
import eu.wellevex.sdk.videoid.model.IceServerInfo
import eu.wellevex.sdk.videoid.model.StatsReportScheduler
import eu.wellevex.sdk.videoid.model.VideoIdEvent
import eu.wellevex.sdk.videoid.model.compose.Offer
import eu.wellevex.sdk.videoid.webrtc.model.IceCandidateLocal
import eu.wellevex.sdk.videoid.webrtc.model.IceCandidateModel
import eu.wellevex.sdk.videoid.webrtc.model.IceCandidateRequest
import eu.wellevex.sdk.videoid.webrtc.model.SdpAnswer
import eu.wellevex.sdk.videoid.webrtc.model.stats.DataKurentoStats
import eu.wellevex.sdk.videoid.webrtc.utils_webrtc.PeerConnectionEvents
import eu.wellevex.sdk.videoid.webrtc.utils_webrtc.StatsMapper
import eu.wellevex.sdk.videoid.webrtc.utils_webrtc.WebRTCPeerConnectionClient

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.webrtc.CameraVideoCapturer
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.NCustomCamera1CaptureKotlinBridge
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription
import org.webrtc.StatsReport
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoSink

class ProtocolManagerWebRTCImp(
    private val context: Context,
    private val localRender: SurfaceViewRenderer,
    private val remoteRender: SurfaceViewRenderer,
    private val videoCapture: NCustomCamera1CaptureKotlinBridge,
    private val videoIdSend: IVideoIdSend,
    private val eglBase: EglBase,
    private val statsMapper: StatsMapper,
    lifecycleManager: ILifecycleManager
) : Lifecycle(lifecycleManager), IProtocolManager, IVideoIdWebRTC, IConferenceId {

    /**
     * Replaced on every initWebRTC call, so after reset all later calls reach a fresh client with
     * a new listener.
     */
    private lateinit var webRTCPeerConnectionClient: WebRTCPeerConnectionClient
    /**
     * Assigned only by a "WebRTC.IceServers" event; calling streamingStart before one arrives
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var iceServers: List<PeerConnection.IceServer>

    /**
     * Both flags start true and are flipped by the on/off pairs, so repeated calls to either side
     * do nothing.
     */
    private var isMediaTurnOff = true
    private var isStreamingOff = true
    // Set once the RTC connection is established; selects which error is reported on failure
    private var isWebRTCInit = false

    /**
     * Holds the sendControl subscriptions; onDestroy clears it, reset does not.
     */
    private val disposable = CompositeDisposable()

    /**
     * Null until setExtraOperations runs, so errors raised before that are dropped.
     */
    private var notifyError: ((error: String) -> Unit)? = null
    private var notifyStarted: (() -> Unit)? = null
    /**
     * Each of these is set only when the matching Completable is subscribed; invoking one earlier
     * throws, and a later subscription replaces the stored emitter.
     */
    private lateinit var rxBusWebRTCInitSurfaceView: () -> Unit
    private lateinit var rxAgentConnected: () -> Unit
    private lateinit var rxWaitingAgent: () -> Unit

    init{
        initWebRTC()
    }

    override fun mediaTurnOn(config: CameraConfig) {
        if (isMediaTurnOff) {

            // The factory is created before preparePreview, which uses it.
            webRTCPeerConnectionClient.createPeerConnectionFactory(eglBase)

            // isMediaTurnOff is cleared only inside this callback, once the preview is ready, not
            // when this call returns.
            webRTCPeerConnectionClient.preparePreview(
                mutableListOf<VideoSink>(localRender),
                mutableListOf(remoteRender),
                videoCapture
            ) {
                videoCapture.switch(config)
                // Completes the Completable returned by webRTCInitSurfaceView, which must already
                // be subscribed.
                rxBusWebRTCInitSurfaceView()
                notifyStarted?.invoke()
                isMediaTurnOff = false
            }

            // Mirrors the local preview only for the front camera; switchCamera keeps the same
            // rule.
            localRender.setMirror(config.sideCamera == CameraSide.FRONT)
        }
    }

    override fun mediaTurnOff() {
        if (!isMediaTurnOff) {
            videoCapture.stopCapture()
            isMediaTurnOff = true
        }
    }

    override fun switchCamera(cameraSide: CameraSide) {
        localRender.setMirror(cameraSide == CameraSide.FRONT)
    }

    override fun streamingStart(width: Int, fps: Int) {
        if (isStreamingOff) {
            webRTCPeerConnectionClient.createPeerConnection(
                iceServers,
                width,
                fps
            )
            // createOffer leads to onLocalDescription, which sends the offer as "Sdp.Offer".
            webRTCPeerConnectionClient.createOffer()
            isStreamingOff = false
        }
    }

    /**
     * Closes the stream and stops capture before building a new client, so the old connection is
     * not left open; pending sends are kept.
     */
    override fun reset() {
        streamingStop()
        mediaTurnOff()
        initWebRTC()
    }

    override fun streamingStop() {
        if (!isStreamingOff) {
            webRTCPeerConnectionClient.close()
            isStreamingOff = true
        }
    }

    /**
     * Dispatches on the event name; each branch casts data without a check, so a payload of the
     * wrong type throws ClassCastException.
     */
    override fun managementExtraEvent(videoIdEvent: VideoIdEvent) {
        when (videoIdEvent.name) {
            "Sdp.Answer" -> {
                with(videoIdEvent.data as SdpAnswer) {
                    // The answer text is wrapped as an ANSWER description for the current client.
                    webRTCPeerConnectionClient.setRemoteDescription(SessionDescription(SessionDescription.Type.ANSWER, answer))
                }
            }
            "IceCandidate.Found" -> {
                with((videoIdEvent.data as IceCandidateLocal)) {
                    webRTCPeerConnectionClient.addRemoteIceCandidate(
                        IceCandidate(this.candidate.sdpMid, this.candidate.sdpMLineIndex, this.candidate.candidate)
                    )
                }
            }
            "WebRTC.IceServers" -> {
                // Null usernames or passwords become empty strings; each entry yields one server
                // from its url.
                iceServers = (videoIdEvent.data as List<IceServerInfo>).map {
                    PeerConnection.IceServer.builder(it.url)
                        .setUsername(it.username.orEmpty())
                        .setPassword(it.password.orEmpty())
                        .createIceServer()
                }
            }
            "RTCConnection.Established" -> {
                // From here on, failures report CONNECTION_LOST instead of WEBRTC_NOT_AVAILABLE.
                isWebRTCInit = true
                // Completes the Completable from waitingAgent.
                rxWaitingAgent()
            }
            "StreamStats.Stop" -> {
                webRTCPeerConnectionClient.disableStatsEvent()
            }
            "StreamStats.Start" -> {
                webRTCPeerConnectionClient.enableStatsEvents(
                    (videoIdEvent.data as StatsReportScheduler).interval
                )
            }
            else -> {
                // Any name not listed above is rejected with an exception.
                throw IllegalStateException(
                    "WebRTC Protocol not support {${videoIdEvent.name}} control event"
                )
            }
        }
    }

    override fun setExtraOperations(notifyError: (error: String) -> Unit) {
        this.notifyError = notifyError
    }

    /**
     * The Completable stays pending until mediaTurnOn's preview callback calls the stored lambda.
     */
    override fun webRTCInitSurfaceView(): Completable = Completable.create {
        rxBusWebRTCInitSurfaceView = {
            it.onComplete()
        }
    }

    /**
     * On subscription, first completes the agentConnected Completable, then completes itself.
     */
    override fun webRTCAgentConnected(): Completable = Completable.create {
        rxAgentConnected()
        it.onComplete()
    }

    /**
     * Same teardown as reset, without building a new client; pending control sends are dropped.
     */
    override fun onDestroy() {
        streamingStop()
        mediaTurnOff()
        disposable.clear()
    }

    /**
     * Resets isWebRTCInit, so a new client reports WEBRTC_NOT_AVAILABLE until
     * "RTCConnection.Established" arrives again.
     */
    private fun initWebRTC() {
        isWebRTCInit = false
        webRTCPeerConnectionClient = WebRTCPeerConnectionClient(context,
            true,
            object : PeerConnectionEvents {
                override fun onIceCandidate(candidate: IceCandidate) {
                    // Each local candidate is sent as "IceCandidate.Found", carrying its sdp,
                    // sdpMid and sdpMLineIndex.
                    val event = VideoIdEvent(
                        0,
                        "IceCandidate.Found",
                        System.currentTimeMillis(),
                        false,
                        IceCandidateRequest(
                            IceCandidateModel(
                                candidate.sdp,
                                candidate.sdpMid,
                                candidate.sdpMLineIndex
                            )
                        )
                    )

                    // Sent on the io scheduler; a failed send is reported through notifyError.
                    disposable.add(
                        videoIdSend.sendControl(event).subscribeOn(Schedulers.io()).subscribe(
                            {},
                            {
                                // For example, a send failing after "RTCConnection.Established"
                                // reports "Connection.Lost", and one failing before it reports
                                // "WebRTC.NotAvailable".
                                notifyError?.invoke(if (isWebRTCInit) CONNECTION_LOST else WEBRTC_NOT_AVAILABLE)
                            }
                        )
                    )
                }

                override fun onLocalDescription(sdp: SessionDescription) {
                    val event = VideoIdEvent(
                        0,
                        "Sdp.Offer",
                        System.currentTimeMillis(),
                        false,
                        Offer(sdp.description)
                    )

                    disposable.add(
                        videoIdSend.sendControl(event).subscribeOn(Schedulers.io()).subscribe(
                            {},
                            {
                                notifyError?.invoke(if (isWebRTCInit) CONNECTION_LOST else WEBRTC_NOT_AVAILABLE)
                            }
                        )
                    )
                }

                override fun onPeerConnectionError(description: String) {
                    notifyError?.invoke(if (isWebRTCInit) CONNECTION_LOST else WEBRTC_NOT_AVAILABLE)
                }

                override fun onPeerConnectionStatsReady(reports: Array<StatsReport>) {
                    // Mapped stats reports are sent as "Stream.Stats" with the WebRTC protocol.
                    val event = VideoIdEvent(
                        0,
                        "Stream.Stats",
                        System.currentTimeMillis(),
                        false,
                        DataKurentoStats(
                            Protocol.WebRTC,
                            statsMapper.map(reports)
                        )
                    )

                    disposable.add(
                        videoIdSend.sendControl(event).subscribeOn(Schedulers.io()).subscribe({}, {})
                    )
                }

                // ICE disconnection uses the same error choice as the send failures.
                override fun onIceDisconnected() {
                    notifyError?.invoke(if (isWebRTCInit) CONNECTION_LOST else WEBRTC_NOT_AVAILABLE)
                }
            }
        )

        // Of the camera events, only disconnection is reported, as CAMERA_UNAVAILABLE.
        videoCapture.eventsHandler = object : CameraVideoCapturer.CameraEventsHandler {
            override fun onCameraError(errorDescription: String) {

            }

            override fun onCameraDisconnected() {
                notifyError?.invoke(CAMERA_UNAVAILABLE)
            }

            override fun onCameraFreezed(errorDescription: String) {

            }

            override fun onCameraOpening(cameraName: String) {

            }

            override fun onFirstFrameAvailable() {

            }

            override fun onCameraClosed() {

            }
        }
    }

    /**
     * Stays pending until "RTCConnection.Established" invokes rxWaitingAgent.
     */
    override fun waitingAgent() : Completable = Completable.create {
        rxWaitingAgent = { it.onComplete() }
    }

    /**
     * Stays pending until webRTCAgentConnected is subscribed.
     */
    override fun agentConnected() : Completable = Completable.create {
        rxAgentConnected = { it.onComplete() }
    }

    /**
     * Error codes passed to notifyError.
     */
    companion object {
        const val WEBRTC_NOT_AVAILABLE = "WebRTC.NotAvailable"
        const val CONNECTION_LOST = "Connection.Lost"
        const val CAMERA_UNAVAILABLE = "Camera.Unavailable"
    }

}
