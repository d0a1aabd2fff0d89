/*
 * Phone number prompt whose country prefixes each carry their own length limits; actionButton
 * aliases value.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

/**
 * number is the charset of the phone textbox.
 */
data class NotificationPhoneRequest(
    val title: String,
    val description: String,
    val audio: String?,
    val buttonText: String,
    val value: String,
    val number: String,
    val prefix: List<Prefix>
) {
    val actionButton get() = value
}
