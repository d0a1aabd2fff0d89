/*
 * Extends the base video-ID event deserializer with WebRTC signalling event names, pairing each
 * name with the class that event maps to.
 */
package eu.wellevex.sdk.videoid.webrtc.model.mapper

import eu.wellevex.sdk.videoid.model.UnusedDataEvent
import eu.wellevex.sdk.videoid.model.mapper.custom.VideoIdEventJsonDeserializer
import eu.wellevex.sdk.videoid.webrtc.model.IceCandidateLocal
import eu.wellevex.sdk.videoid.webrtc.model.SdpAnswer
import java.lang.reflect.Type
import kotlin.reflect.KClass

internal class VideoIdWebRTCEventJsonDeserializer : VideoIdEventJsonDeserializer() {

    /**
     * Sdp.Offer and RTCConnection.Established both pair with UnusedDataEvent rather than a class
     * of their own, unlike answers and found ICE candidates.
     */
    override fun extraClasses(): List<Pair<String, KClass<*>>> =
        listOf(
            Pair("Sdp.Offer", UnusedDataEvent::class),
            Pair("Sdp.Answer", SdpAnswer::class),
            Pair("IceCandidate.Found", IceCandidateLocal::class),
            Pair("RTCConnection.Established", UnusedDataEvent::class)
        )

    override fun extraTypes(): List<Pair<String, Type>> = listOf()
}
