/*
 * Acknowledges a feedback notification with the string the caller passes in, then pops the top
 * fragment back-stack entry.
 */
package eu.wellevex.sdk.base.ui.base

import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotification

internal class FeedbackAckListener(private val activity: VideoIdServiceActivity) :
  Function1<String, Unit> {
  override fun invoke(it: String) {
    activity.vm().sendNotificationAck(AckNotification(it))
    activity.supportFragmentManager.popBackStack()
  }
}
