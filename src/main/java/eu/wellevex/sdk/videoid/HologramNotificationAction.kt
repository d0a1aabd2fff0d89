/*
 * Shows a hologram notification through imp, then sends an empty ack for the event using the
 * notification's ttl and imp's ack time unit, with a HologramAckCallback bound to imp.
 */
package eu.wellevex.sdk.videoid

import eu.wellevex.sdk.domain.model.videoid.event.notification.HologramNotificationMedia
import eu.wellevex.sdk.domain.model.videoid.event.notification.crud.NotificationEvent
import eu.wellevex.sdk.videoid.model.VideoIdEvent

internal class HologramNotificationAction(
    private val imp: VideoIdImp,
    private val notificationData: HologramNotificationMedia,
    private val notification: NotificationEvent,
    private val event: VideoIdEvent
) : () -> Unit {
    override fun invoke() {
        with(imp) {
            // Because of also, the ack is sent only after the emission.
            rxHologramNotificationMedia.invoke(notificationData).also {
                sendEmptyAck(
                    notification.ttl, timeUnitAck, event.ack,
                    HologramAckCallback(this)
                )
            }
        }
    }
}
