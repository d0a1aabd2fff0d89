/*
 * Acknowledges a phone request notification with its action button and the phone number the user
 * entered, then pops the top back-stack entry.
 */
package eu.wellevex.sdk.base.ui.base

import eu.wellevex.sdk.base.ui.model.Resource
import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotification
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationPhoneRequest

internal class PhoneRequestSubmitAction(
  private val activity: VideoIdServiceActivity,
  private val resource: Resource<NotificationPhoneRequest>
) : Function1<String, Unit> {
  override fun invoke(phone: String) {
    // The phone string is sent unchanged under the phone key, and no formatting or validation
    // happens here.
    activity.vm().sendNotificationAck(
      AckNotification(resource.data.actionButton, mapOf("phone" to phone)))
    activity.supportFragmentManager.popBackStack()
  }
}
