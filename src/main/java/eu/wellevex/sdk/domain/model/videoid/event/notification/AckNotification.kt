package eu.wellevex.sdk.domain.model.videoid.event.notification

/**
 * The user's answer: the chosen action key and any entered values.
 */
data class AckNotification(val action: String, val data: Map<String, String>? = null)
