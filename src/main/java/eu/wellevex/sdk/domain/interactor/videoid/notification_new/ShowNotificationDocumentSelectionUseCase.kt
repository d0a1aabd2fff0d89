/*
 * Relays IVideoId.showDocumentSelection unchanged; each emission is a
 * NotificationDocumentSelection event for one document selection screen.
 */
package eu.wellevex.sdk.domain.interactor.videoid.notification_new

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationDocumentSelection
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class ShowNotificationDocumentSelectionUseCase(private val videoId: IVideoId) : ObservableUseCase<NotificationDocumentSelection> {
    override fun execute() = videoId.showDocumentSelection()
}
