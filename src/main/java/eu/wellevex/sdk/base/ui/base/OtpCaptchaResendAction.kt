/*
 * Resend action of the one-time code screen: it acks the second button and closes the screen.
 */
package eu.wellevex.sdk.base.ui.base

import eu.wellevex.sdk.base.ui.model.Resource
import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotification
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationOtpCaptcha

internal class OtpCaptchaResendAction(
  private val activity: VideoIdServiceActivity,
  private val resource: Resource<NotificationOtpCaptcha>
) : Function0<Unit> {
  override fun invoke() {
    // Acks actionButton2 with no extra data, unlike button 1, which carries the captcha.
    activity.vm().sendNotificationAck(AckNotification(resource.data.actionButton2))
    // Popped after the ack so the code screen leaves once the resend has been reported.
    activity.supportFragmentManager.popBackStack()
  }
}
