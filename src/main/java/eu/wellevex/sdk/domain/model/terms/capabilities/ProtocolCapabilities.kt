/*
 * Holds webrtc and adhoc flags with their properties; webrtcProperties may be omitted and then is
 * null.
 */
package eu.wellevex.sdk.domain.model.terms.capabilities

data class ProtocolCapabilities(
    val webrtc: Boolean,
    val adhoc: Boolean,
    val adhocProperties: AdhocProperties,
    val webrtcProperties: WebRTCProperties? = null
)
