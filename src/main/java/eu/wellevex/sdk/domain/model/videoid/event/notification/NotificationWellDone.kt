/*
 * Success screen with animation and optional audio; description only aliases text.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

/**
 * duration is the notification's ttl in ms; 0 sets no timed ack.
 */
data class NotificationWellDone(
    val text: String,
    val animation: String,
    val audio: String?,
    val duration: Long = 0
) {
    val description get() = text
}
