/*
 * Callbacks the peer connection client raises for the local offer, gathered candidates, stats,
 * errors and loss of ICE.
 */
package eu.wellevex.sdk.videoid.webrtc.utils_webrtc

import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import org.webrtc.StatsReport

/**
 * What WebRTCPeerConnectionClient reports to its owner.
 */
interface PeerConnectionEvents {
    fun onIceCandidate(candidate: IceCandidate)
    fun onLocalDescription(sdp: SessionDescription)
    fun onPeerConnectionError(description: String)
    fun onPeerConnectionStatsReady(reports: Array<StatsReport>)
    /**
     * Called for both the DISCONNECTED and FAILED ICE states.
     */
    fun onIceDisconnected()
}
