/*
 * Shows a modal notification through imp and then sends an empty ack for the event, timed by the
 * notification's ttl and imp's ack unit, passing a NotificationModalAckCallback bound to imp.
 */
package eu.wellevex.sdk.videoid

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMedia
import eu.wellevex.sdk.domain.model.videoid.event.notification.crud.NotificationEvent
import eu.wellevex.sdk.videoid.model.VideoIdEvent

internal class NotificationModalAction(
    private val imp: VideoIdImp,
    private val notificationData: NotificationMedia,
    private val notification: NotificationEvent,
    private val event: VideoIdEvent
) : () -> Unit {
    override fun invoke() {
        with(imp) {
            rxNotificationModal.invoke(notificationData)
            // The ack is sent after the modal is emitted, not before.
            sendEmptyAck(
                ttl = notification.ttl,
                timeUnitAck = timeUnitAck,
                ack = event.ack,
                ackCallback = NotificationModalAckCallback(imp)
            )
        }
    }
}
