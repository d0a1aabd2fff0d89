package eu.wellevex.sdk.domain.model.videoid.event.notification

/**
 * duration is the notification's ttl in ms; 0 sets no timed ack.
 */
data class HologramNotificationMedia(
    val name: String,
    val title: String,
    val subtitle: String,
    val image: String,
    val icon: String,
    val audio: String,
    val description: String,
    val btnLabel: String,
    val btnValue: String,
    val duration: Long = 0
)
