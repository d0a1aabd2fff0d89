/*
 * Text-and-icon list screen; actionButton aliases value, and description and skip button may be
 * absent.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

data class NotificationList(
    val title: String,
    val buttonNext: String,
    val description: String?,
    val value: String,
    val textIcons: List<TextIcon>,
    val buttonSkip: String?
) {
    val actionButton get() = value
}
