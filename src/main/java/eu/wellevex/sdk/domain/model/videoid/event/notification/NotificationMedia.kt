/*
 * Media screen of one NotificationMediaType with optional texts, image, gif and audio and up to
 * two titled buttons; value1 is always present and actionButton aliases it.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

import eu.wellevex.sdk.domain.model.videoid.event.notification.classification.NotificationMediaType

data class NotificationMedia(
    val name: String,
    val type: NotificationMediaType,
    val title: String?,
    val description: String?,
    val image: String?,
    val gif: String?,
    val audio: String?,
    val title1: String?,
    val value1: String,
    val title2: String?,
    val value2: String?,
    val close: String?
) {
    val actionButton get() = value1
}
