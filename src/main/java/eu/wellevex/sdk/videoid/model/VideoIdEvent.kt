/*
 * The only public model here: an event with id, name, Long time, ack flag and a non-null payload
 * typed Any, which callers must cast.
 */
package eu.wellevex.sdk.videoid.model

data class VideoIdEvent(
    val id: Int,
    val name: String,
    val time: Long,
    val ack: Boolean,
    val data: Any
)
