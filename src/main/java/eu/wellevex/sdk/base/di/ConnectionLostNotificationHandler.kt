/*
 * Converts each incoming connection-lost notification event into a media error with a new
 * CrudNotificationConvertUtil and stores it in the shared connectionLostNotification value,
 * replacing any earlier one.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.model.videoid.event.notification.crud.NotificationEvent
import eu.wellevex.sdk.videoid.util.CrudNotificationConvertUtil

internal object ConnectionLostNotificationHandler : (NotificationEvent) -> Unit {
  override fun invoke(connLostNotification: NotificationEvent) {
    connectionLostNotification =
      CrudNotificationConvertUtil().toMediaError(connLostNotification)
  }
}
