/*
 * Shows a multimedia notification through imp and then sends an empty ack for the event using the
 * notification's ttl and imp's ack time unit.
 */
package eu.wellevex.sdk.videoid

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMedia
import eu.wellevex.sdk.domain.model.videoid.event.notification.crud.NotificationEvent
import eu.wellevex.sdk.videoid.model.VideoIdEvent

internal class NotificationMultimediaAction(
    private val imp: VideoIdImp,
    private val notificationData: NotificationMedia,
    private val notification: NotificationEvent,
    private val event: VideoIdEvent
) : () -> Unit {
    override fun invoke() {
        with(imp) {
            rxNotificationMultimedia.invoke(notificationData)
            // The callback passed is HideNotificationMultimediaAction, so whenever sendEmptyAck
            // calls it the multimedia notification is hidden.
            sendEmptyAck(
                ttl = notification.ttl,
                timeUnitAck = timeUnitAck,
                ack = event.ack,
                ackCallback = HideNotificationMultimediaAction(imp)
            )
        }
    }
}
