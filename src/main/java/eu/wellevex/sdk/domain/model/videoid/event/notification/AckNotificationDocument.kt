/*
 * Pairs an action key with the idType chosen in a document notification.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

data class AckNotificationDocument(val action: String, val idType: Int)
