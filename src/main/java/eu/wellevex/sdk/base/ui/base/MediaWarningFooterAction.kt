/*
 * Acknowledges a media warning notification through its footer action, then pops the top
 * back-stack entry.
 */
package eu.wellevex.sdk.base.ui.base

import eu.wellevex.sdk.base.ui.model.Resource
import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotification
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMediaWarning

internal class MediaWarningFooterAction(
  private val activity: VideoIdServiceActivity,
  private val resource: Resource<NotificationMediaWarning>
) : Function0<Unit> {
  override fun invoke() {
    // The `!!` throws a NullPointerException if actionFooter is null, so in that case no ack is
    // sent and no entry is popped.
    activity.vm().sendNotificationAck(AckNotification(resource.data.actionFooter!!))
    activity.supportFragmentManager.popBackStack()
  }
}
