/*
 * Acknowledges a list notification with the action button value that the notification carries,
 * then pops the top back-stack entry.
 */
package eu.wellevex.sdk.base.ui.base

import eu.wellevex.sdk.base.ui.model.Resource
import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotification
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationList

internal class ListAckAction(
  private val activity: VideoIdServiceActivity,
  private val resource: Resource<NotificationList>
) : Function0<Unit> {
  override fun invoke() {
    // The resource is captured at construction, so the ack uses the button of that notification.
    activity.vm().sendNotificationAck(AckNotification(resource.data.actionButton))
    activity.supportFragmentManager.popBackStack()
  }
}
