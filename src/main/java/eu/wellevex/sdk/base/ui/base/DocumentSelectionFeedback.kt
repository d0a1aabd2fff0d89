/*
 * Feedback of the document-selection screen: it acks the selection with the chosen id type and
 * then removes the selection screen.
 */
package eu.wellevex.sdk.base.ui.base

import eu.wellevex.sdk.base.mvvm.base.BaseVMVideoIdServiceDocument
import eu.wellevex.sdk.base.ui.model.Resource
import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotificationDocument
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationDocumentSelection

internal class DocumentSelectionFeedback(
  private val activity: VideoIdServiceDocumentActivity,
  private val resource: Resource<NotificationDocumentSelection>
) : Function1<Int, Unit> {
  /**
   * activity.vm() must be a BaseVMVideoIdServiceDocument, otherwise the cast throws
   * ClassCastException.
   */
  override fun invoke(idType: Int) {
    // Acks the selection's action with the chosen id type (-1 when none was picked).
    (activity.vm() as BaseVMVideoIdServiceDocument).sendNotificationDocumentAck(
      AckNotificationDocument(resource.data.value, idType))
    // The ack is sent first, then the selection fragment's back-stack entry is popped.
    activity.supportFragmentManager.popBackStack()
  }
}
