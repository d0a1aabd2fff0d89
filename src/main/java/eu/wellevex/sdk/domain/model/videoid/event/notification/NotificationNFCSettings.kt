/*
 * NFC settings prompt with audio and one button, whose key actionButton returns.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

data class NotificationNFCSettings(
    val title: String,
    val description: String,
    val audio: String,
    val value: String,
    val btnLabel: String
) {
    val actionButton get() = value
}
