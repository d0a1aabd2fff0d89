/*
 * Acknowledges a text captcha notification with its action button and the entered captcha text,
 * then pops the top back-stack entry.
 */
package eu.wellevex.sdk.base.ui.base

import eu.wellevex.sdk.base.ui.model.Resource
import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotification
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationTextCaptcha

internal class TextCaptchaSubmitAction(
  private val activity: VideoIdServiceActivity,
  private val resource: Resource<NotificationTextCaptcha>
) : Function1<String, Unit> {
  override fun invoke(captcha: String) {
    // The text is sent unchanged under the captcha key; for example, "xk7p" gives the map captcha
    // to xk7p.
    activity.vm().sendNotificationAck(
      AckNotification(resource.data.actionButton, mapOf("captcha" to captcha)))
    activity.supportFragmentManager.popBackStack()
  }
}
