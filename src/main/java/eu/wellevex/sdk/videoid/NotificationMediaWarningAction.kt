package eu.wellevex.sdk.videoid

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMediaWarning

/**
 * Action to notify an NotificationMediaWarning request to the integrator
 */
internal class NotificationMediaWarningAction(
    private val imp: VideoIdImp,
    private val notificationData: NotificationMediaWarning
) : () -> Unit {
    /**
     * Forwards the warning only; no ack is sent for it.
     */
    override fun invoke() {
        with(imp) {
            rxNotificationMediaWarning.invoke(notificationData)
        }
    }
}
