/*
 * A feedback message with up to two optional extra strings.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

data class NotificationFeedbackMedia(
    val message: String,
    val optional0: String? = null,
    val optional1: String? = null
)
