/*
 * Checks how VideoIdEventMapper turns STOMP MESSAGE payloads into a VideoIdEvent. The registered
 * Gson deserializer picks the data class from the event name. The Adhoc and WebRTC deserializers
 * differ in which names they know.
 */
package eu.wellevex.sdk.videoid.model.mapper

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import eu.wellevex.sdk.domain.model.videoid.event.notification.crud.Notification
import eu.wellevex.sdk.videoid.control.model.Blinking
import eu.wellevex.sdk.videoid.control.model.Flash
import eu.wellevex.sdk.videoid.model.VideoIdEvent
import eu.wellevex.sdk.videoid.model.mapper.custom.VideoIdEventJsonDeserializer
import eu.wellevex.sdk.videoid.webrtc.model.SdpAnswer
import eu.wellevex.sdk.videoid.webrtc.model.mapper.VideoIdWebRTCEventJsonDeserializer
import eu.wellevex.stomp.dto.StompMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** Control events as the session's mapper reads them from STOMP messages, for each streaming protocol. */
class EventParsingTest {

    private fun mapper(deserializer: VideoIdEventJsonDeserializer) = VideoIdEventMapper(
        GsonBuilder().registerTypeAdapter(VideoIdEvent::class.java, deserializer).create(), false)

    /**
     * The ack field is on by default, and passing an empty string drops it; null data omits the
     * data key. For example, event("Roi.Clear", "5") gives
     * {"id":4,"name":"Roi.Clear","time":9,"ack":true,"data":5}.
     */
    private fun event(name: String, data: String? = null, ack: String = ""","ack":true""") =
        StompMessage("MESSAGE", emptyList(), """{"id":4,"name":"$name","time":9$ack${data?.let { ",\"data\":$it" } ?: ""}}""")

    @Test
    fun dataTakesTheClassOfItsEventName() {
        val adhoc = mapper(VideoIdEventJsonDeserializer())
        assertEquals(VideoIdEvent(4, "Flash.On", 9, true, Flash("Blinking", Blinking(150, 300))),
            adhoc.map(event("Flash.On", """{"mode":"Blinking","blinking":{"on":150,"off":300}}""")))
        val notification = adhoc.map(event("Notification.Show", """{"notification":{"name":"Face.Help","type":"media",
            "level":"normal","ttl":0,"data":{"texts":{},"actions":{"b":{"text":"B","value":"b"},"a":{"text":"A","value":"a"}}}}}"""))
            .data as Notification
        // Actions keep the order the JSON lists them in, b before a, rather than being sorted.
        assertEquals(listOf("b", "a"), notification.notification.data.actions!!.keys.toList())
        // primitive data stays text, and an event without data, or with null data, gets a bare object
        assertEquals("5", adhoc.map(event("Roi.Clear", "5")).data)
        assertEquals(Any::class.java, adhoc.map(event("Stream.Stop")).data.javaClass)
        assertEquals(Any::class.java, adhoc.map(event("Stream.Stop", "null")).data.javaClass)
    }

    @Test
    fun unknownDataAndMissingFieldsAreRejected() {
        val adhoc = mapper(VideoIdEventJsonDeserializer())
        assertThrows(JsonParseException::class.java) { adhoc.map(event("Sdp.Answer", """{"answer":"v=0"}""")) }
        // Without the ack field, mapping throws, so ack is required.
        assertThrows(RuntimeException::class.java) { adhoc.map(event("Stream.Stop", ack = "")) }
        // The Adhoc deserializer has no class for Sdp.Answer and rejects its data, while the
        // WebRTC one maps the same message to SdpAnswer.
        assertEquals(SdpAnswer("v=0"), mapper(VideoIdWebRTCEventJsonDeserializer())
            .map(event("Sdp.Answer", """{"answer":"v=0"}""")).data)
        // The WebRTC deserializer also knows the shared names, and an empty object still becomes a
        // Flash.
        assertTrue(mapper(VideoIdWebRTCEventJsonDeserializer()).map(event("Flash.On", "{}")).data is Flash)
    }
}
