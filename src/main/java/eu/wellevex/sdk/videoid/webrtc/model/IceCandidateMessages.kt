package eu.wellevex.sdk.videoid.webrtc.model

/**
 * Data of IceCandidate.Found from the server.
 */
data class IceCandidateLocal(val candidate: IceCandidateModel)

/**
 * Data of IceCandidate.Found sent to the server.
 */
data class IceCandidateRequest(val candidate: IceCandidateModel)

/**
 * Data of Sdp.Answer: the agent side's SDP.
 */
data class SdpAnswer(val answer: String)
