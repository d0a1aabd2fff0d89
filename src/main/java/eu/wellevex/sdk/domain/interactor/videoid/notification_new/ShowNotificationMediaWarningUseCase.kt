/*
 * Relays IVideoId.showWarning unchanged; each emission is a NotificationMediaWarning event,
 * separate from the error stream.
 */
package eu.wellevex.sdk.domain.interactor.videoid.notification_new

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMediaWarning
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class ShowNotificationMediaWarningUseCase(private val videoId: IVideoId) : ObservableUseCase<NotificationMediaWarning> {
    override fun execute() = videoId.showWarning()
}
