/*
 * Relays IVideoId.showText; HideNotificationTextUseCase relays the matching hideText stream.
 */
package eu.wellevex.sdk.domain.interactor.videoid.notification_new

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationText
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class ShowNotificationTextUseCase(private val videoId: IVideoId) : ObservableUseCase<NotificationText> {
    override fun execute() = videoId.showText()
}
