/*
 * Handles a feedback screen's footer. It logs, sends an acknowledgement carrying the passed
 * string, and then pops the top fragment back-stack entry.
 */
package eu.wellevex.sdk.base.ui.base

import android.util.Log
import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotification

internal class FeedbackFooterAck(private val activity: VideoIdServiceActivity) :
  Function1<String, Unit> {
  override fun invoke(it: String) {
    Log.d(VideoIdServiceActivity.TAG, "feedbackFooter")
    activity.vm().sendNotificationAck(AckNotification(it))
    activity.supportFragmentManager.popBackStack()
  }
}
