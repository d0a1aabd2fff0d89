/*
 * Relays IVideoId.showPhoneRequest unchanged; each emission is one NotificationPhoneRequest event
 * for the phone request screen.
 */
package eu.wellevex.sdk.domain.interactor.videoid.notification_new

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationPhoneRequest
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class ShowNotificationPhoneRequestUseCase(private val videoId: IVideoId) : ObservableUseCase<NotificationPhoneRequest> {
    override fun execute() = videoId.showPhoneRequest()
}
