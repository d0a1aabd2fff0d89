/*
 * Permission request listing StepPermission steps; subtitle and actionText alias description and
 * btnLabel.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

data class NotificationPermissionEvent(
    val title: String,
    val description: String,
    val listPermission: List<StepPermission>,
    val value: String,
    val btnLabel: String
) {
    val subtitle get() = description
    val actionText get() = btnLabel
}
