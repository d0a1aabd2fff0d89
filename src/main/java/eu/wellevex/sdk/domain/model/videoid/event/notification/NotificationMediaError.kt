/*
 * Error screen whose description is its one required text; optional main and footer buttons each
 * pair a URL with a value, and skip, image and audio may be absent.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

data class NotificationMediaError(
    val name: String,
    val title: String?,
    val description: String,
    val descriptionError: String?,
    val buttonUrl: String?,
    val value: String?,
    val footerUrl: String?,
    val footerValue: String?,
    val image: String?,
    val audio: String?,
    val skip: String?
) {
    /**
     * The notification's name is the error code the session ends with.
     */
    val code get() = name
}
