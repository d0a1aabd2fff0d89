/*
 * Acknowledges an OTP captcha notification with its first action button and the entered captcha
 * text, then pops the top back-stack entry.
 */
package eu.wellevex.sdk.base.ui.base

import eu.wellevex.sdk.base.ui.model.Resource
import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotification
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationOtpCaptcha

internal class OtpCaptchaSubmitAction(
  private val activity: VideoIdServiceActivity,
  private val resource: Resource<NotificationOtpCaptcha>
) : Function1<String, Unit> {
  override fun invoke(captcha: String) {
    // The entered text is sent unchanged under the captcha key; for example, "ab12" gives the map
    // captcha to ab12.
    activity.vm().sendNotificationAck(
      AckNotification(resource.data.actionButton1, mapOf("captcha" to captcha)))
    activity.supportFragmentManager.popBackStack()
  }
}
