/*
 * Relays IVideoId.showNotificationMedia; ShowNotificationModalUseCase emits this same
 * NotificationMedia type from a separate stream.
 */
package eu.wellevex.sdk.domain.interactor.videoid.notification_new

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMedia
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class ShowNotificationMediaUseCase(private val videoId: IVideoId) : ObservableUseCase<NotificationMedia> {
    override fun execute() = videoId.showNotificationMedia()
}
