/*
 * createPeerConnectionFactory must run first, because the lateinit factory and eglBase throw until
 * it has run. preparePreview then builds the local track and stores the capturer and remote sinks.
 * createPeerConnection adds the tracks, and createOffer, the remote description and candidates
 * follow; these later calls do nothing while peerConnection is null. close disposes only the
 * connection and its stats timer.
 */
package eu.wellevex.sdk.videoid.webrtc.utils_webrtc

import android.content.Context

import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.NCustomCamera1CaptureKotlinBridge
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

import java.util.Timer
import kotlin.concurrent.timer

/**
 * Owns the factory, the local camera track and one peer connection at a time, and reports the
 * offer, the gathered candidates, stats and failures through PeerConnectionEvents.
 */
class WebRTCPeerConnectionClient(
    private val context: Context,
    private val videoCallEnabled: Boolean,
    private val events: PeerConnectionEvents
) {
    /**
     * Set by createPeerConnectionFactory; any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var factory: PeerConnectionFactory
    private lateinit var eglBase: EglBase
    private var capturer: NCustomCamera1CaptureKotlinBridge? = null
    private var localVideoTrack: VideoTrack? = null
    private var peerConnection: PeerConnection? = null
    /**
     * Filled by preparePreview, so a remote video track that arrives before that gets no sinks.
     */
    private var remoteSinks: List<VideoSink> = emptyList()
    private var statsTimer: Timer? = null

    private val pcObserver = object : PeerConnection.Observer {
        override fun onIceCandidate(candidate: IceCandidate) = events.onIceCandidate(candidate)

        // Only lost or failed ICE is reported; every other state is ignored.
        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {
            if (newState == PeerConnection.IceConnectionState.DISCONNECTED ||
                newState == PeerConnection.IceConnectionState.FAILED) events.onIceDisconnected()
        }

        // Only video tracks get sinks; other tracks pass through unchanged.
        override fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<MediaStream>) {
            (receiver.track() as? VideoTrack)?.let { track -> remoteSinks.forEach(track::addSink) }
        }
    }

    /**
     * Creates the offer, sets it as local description and only then reports it.
     */
    private val offerObserver = object : SdpObserver {
        // Kept between creation and set, so onSetSuccess can report the same description.
        private var offer: SessionDescription? = null

        override fun onCreateSuccess(sdp: SessionDescription) {
            offer = sdp
            // Passing this same observer makes its onSetSuccess the signal that the local
            // description is in place, and a set failure goes to onSetFailure.
            peerConnection?.setLocalDescription(this, sdp)
        }

        override fun onSetSuccess() {
            offer?.let(events::onLocalDescription)
        }

        override fun onCreateFailure(error: String) = events.onPeerConnectionError(error)

        override fun onSetFailure(error: String) = events.onPeerConnectionError(error)
    }

    /**
     * Remote description results report only failures.
     */
    private val remoteObserver = object : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription) {}
        override fun onSetSuccess() {}
        override fun onCreateFailure(error: String) = events.onPeerConnectionError(error)
        override fun onSetFailure(error: String) = events.onPeerConnectionError(error)
    }

    fun createPeerConnectionFactory(eglBase: EglBase) {
        this.eglBase = eglBase
        // initialize must run before the builder creates the factory, and it is given the
        // application context.
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context.applicationContext).createInitializationOptions()
        )
        factory = PeerConnectionFactory.builder().createPeerConnectionFactory()
    }

    /**
     * Feeds the camera into a local track shown on localSinks. The agent's video would come back as
     * a remote track for remoteSinks.
     */
    fun preparePreview(
        localSinks: MutableList<VideoSink>,
        remoteSinks: MutableList<SurfaceViewRenderer>,
        capturer: NCustomCamera1CaptureKotlinBridge,
        onReady: () -> Unit
    ) {
        // false marks the source as a camera rather than a screencast.
        val videoSource = factory.createVideoSource(false)
        // The capturer delivers frames to the source's observer through a helper thread that
        // shares the EGL context.
        capturer.initialize(
            SurfaceTextureHelper.create("CaptureThread", eglBase.eglBaseContext),
            context.applicationContext,
            videoSource.capturerObserver
        )
        this.capturer = capturer
        this.remoteSinks = remoteSinks
        // Local sinks start receiving frames as soon as the track exists, before any connection.
        localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource).apply { localSinks.forEach(::addSink) }
        // onReady runs on the calling thread once the track is set up.
        onReady()
    }

    fun createPeerConnection(iceServers: List<PeerConnection.IceServer>, width: Int, fps: Int) {
        // Sets the capture size and rate before the tracks are added; without a preceding
        // preparePreview the capturer is null and this step is skipped.
        capturer?.setConfig(width, fps)
        peerConnection = factory.createPeerConnection(PeerConnection.RTCConfiguration(iceServers), pcObserver).apply {
            // Audio is always added. Video is added only when videoCallEnabled is set and
            // preparePreview made a track, and both go under STREAM_ID.
            addTrack(factory.createAudioTrack(AUDIO_TRACK_ID, factory.createAudioSource(MediaConstraints())), listOf(STREAM_ID))
            if (videoCallEnabled) localVideoTrack?.let { addTrack(it, listOf(STREAM_ID)) }
        }
    }

    fun createOffer() {
        // Does nothing until createPeerConnection has run; the result comes back through
        // offerObserver.
        peerConnection?.createOffer(offerObserver, MediaConstraints())
    }

    fun setRemoteDescription(sdp: SessionDescription) {
        peerConnection?.setRemoteDescription(remoteObserver, sdp)
    }

    fun addRemoteIceCandidate(candidate: IceCandidate) {
        peerConnection?.addIceCandidate(candidate)
    }

    /**
     * Reports the connection's stats every interval ms until disableStatsEvent or close.
     */
    fun enableStatsEvents(interval: Int) {
        // Cancels any earlier timer, so only one timer reports at a time.
        disableStatsEvent()
        // The daemon timer fires at once and then every interval ms; 2000 reports every two
        // seconds. getStats with a null track covers the whole connection.
        statsTimer = timer(daemon = true, period = interval.toLong()) {
            peerConnection?.getStats({ events.onPeerConnectionStatsReady(it) }, null)
        }
    }

    fun disableStatsEvent() {
        statsTimer?.cancel()
        statsTimer = null
    }

    fun close() {
        // Stats stop before the connection is disposed, and peerConnection is cleared so later
        // calls do nothing.
        disableStatsEvent()
        peerConnection?.dispose()
        peerConnection = null
    }

    private companion object {
        /**
         * Stream and track ids handed to the factory and to addTrack.
         */
        const val STREAM_ID = "ARDAMS"
        const val VIDEO_TRACK_ID = "ARDAMSv0"
        const val AUDIO_TRACK_ID = "ARDAMSa0"
    }
}
