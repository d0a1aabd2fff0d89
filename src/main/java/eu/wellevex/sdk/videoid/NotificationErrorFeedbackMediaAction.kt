package eu.wellevex.sdk.videoid

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationErrorFeedbackMedia

/**
 * Action to notify an ErrorFeedback request to the integrator
 */
internal class NotificationErrorFeedbackMediaAction(
    private val imp: VideoIdImp,
    private val notificationData: NotificationErrorFeedbackMedia
) : () -> Unit {
    /**
     * Forwards the error feedback only; no ack is sent for it.
     */
    override fun invoke() {
        with(imp) {
            rxNotificationMediaError.invoke(notificationData)
        }
    }
}
