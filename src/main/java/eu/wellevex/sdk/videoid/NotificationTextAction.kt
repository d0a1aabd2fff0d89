package eu.wellevex.sdk.videoid

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationText
import eu.wellevex.sdk.domain.model.videoid.event.notification.crud.NotificationEvent
import eu.wellevex.sdk.videoid.model.VideoIdEvent

/**
 * Action to notify a text received from server.
 * @param imp reference to VideoIdImp.
 * @param textNotification the text to show.
 * @param notification the notification to get the ttl of the ack.
 * @param event the event to get the ack
 */
internal class NotificationTextAction(
    private val imp: VideoIdImp,
    private val textNotification: NotificationText,
    private val notification: NotificationEvent,
    private val event: VideoIdEvent
) : () -> Unit {
    override fun invoke() {
        with(imp) {
            // The text is shown before the ack is set up.
            rxNotificationText.invoke(textNotification)
            // The ack callback is the action that hides this text, so the text's removal is tied
            // to this ack.
            sendEmptyAck(
                notification.ttl,
                timeUnitAck,
                event.ack,
                HideNotificationTextAction(imp)
            )
        }
    }
}
