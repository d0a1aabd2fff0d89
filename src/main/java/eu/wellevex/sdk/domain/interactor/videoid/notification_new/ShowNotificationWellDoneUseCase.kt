/*
 * Relays IVideoId.showWellDone; HideNotificationWellDoneUseCase relays the matching hideWellDone
 * stream.
 */
package eu.wellevex.sdk.domain.interactor.videoid.notification_new

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationWellDone
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class ShowNotificationWellDoneUseCase(private val videoId: IVideoId) : ObservableUseCase<NotificationWellDone> {
    override fun execute() = videoId.showWellDone()
}
