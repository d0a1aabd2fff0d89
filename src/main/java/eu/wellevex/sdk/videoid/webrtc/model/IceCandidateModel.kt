/*
 * Holds one ICE candidate: its SDP line, media id and m-line index.
 */
package eu.wellevex.sdk.videoid.webrtc.model

data class IceCandidateModel(
    val candidate: String,
    val sdpMid: String,
    val sdpMLineIndex: Int
)
