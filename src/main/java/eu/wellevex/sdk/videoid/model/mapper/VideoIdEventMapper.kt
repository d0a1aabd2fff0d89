/*
 * Turns an incoming STOMP message into a VideoIdEvent by parsing its payload text with the
 * injected Gson, and prints the parsed event when debug mode is on.
 */
package eu.wellevex.sdk.videoid.model.mapper

import com.google.gson.Gson
import eu.wellevex.sdk.domain.model.mapper.Mapper
import eu.wellevex.sdk.videoid.model.VideoIdEvent
import eu.wellevex.stomp.dto.StompMessage

class VideoIdEventMapper(private val gson: Gson, private val isDebugMode: Boolean) : Mapper<StompMessage, VideoIdEvent>(){

    override fun map(model: StompMessage): VideoIdEvent {
        return model.payload.let {
            // The injected Gson decides how the event's data field is built; this method only
            // hands it the raw payload.
            gson.fromJson(it, VideoIdEvent::class.java).also { videoIdEvent ->
                if(isDebugMode){
                    println("<<<")
                    println(videoIdEvent)
                }
            }
        }
    }

    override fun inverseMap(model: VideoIdEvent): StompMessage {
        TODO("Not yet implemented")
    }
}
