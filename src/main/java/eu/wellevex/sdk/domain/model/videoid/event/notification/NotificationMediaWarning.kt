/*
 * Warning screen with a required title and description; actionButton and actionFooter alias value
 * and footerValue, and either may be null.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

data class NotificationMediaWarning(
    val name: String,
    val title: String,
    val description: String,
    val buttonUrl: String?,
    val value: String?,
    val footerUrl: String?,
    val footerValue: String?,
    val image: String?,
    val audio: String?,
    val skip: String?
) {
    val actionButton get() = value
    val actionFooter get() = footerValue
}
