/*
 * Acknowledges an NFC settings notification, reports whether NFC is enabled, then pops the top
 * back-stack entry.
 */
package eu.wellevex.sdk.base.ui.base

import eu.wellevex.sdk.base.ui.model.Resource
import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotification
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationNFCSettings

internal class NfcSettingsAckAction(
  private val activity: VideoIdServiceActivity,
  private val resource: Resource<NotificationNFCSettings>
) : Function0<Unit> {
  override fun invoke() {
    // The flag is read from the default adapter when the action runs and is sent as the string
    // "true" or "false" under the nfcActive key.
    activity.vm().sendNotificationAck(
      AckNotification(resource.data.actionButton,
        mapOf("nfcActive" to activity.nfcManager.defaultAdapter.isEnabled.toString())))
    activity.supportFragmentManager.popBackStack()
  }
}
