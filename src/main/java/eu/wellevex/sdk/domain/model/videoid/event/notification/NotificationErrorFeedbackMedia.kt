/*
 * Pairs an error notification with the feedback texts shown alongside it.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

data class NotificationErrorFeedbackMedia(
    val mediaError: NotificationMediaError,
    val feedbackData: NotificationFeedbackMedia
)
