/*
 * Acknowledges a media notification with its action button, then pops the top back-stack entry.
 */
package eu.wellevex.sdk.base.ui.base

import eu.wellevex.sdk.base.ui.model.Resource
import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotification
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMedia

internal class MediaAckAction(
  private val activity: VideoIdServiceActivity,
  private val resource: Resource<NotificationMedia>
) : Function0<Unit> {
  override fun invoke() {
    activity.vm().sendNotificationAck(AckNotification(resource.data.actionButton))
    activity.supportFragmentManager.popBackStack()
    // Full-screen mode is restored only after the ack and the pop, which the other ack actions do
    // not do.
    activity.fullScreen()
  }
}
