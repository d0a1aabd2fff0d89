/*
 * Relays IVideoId.showNotificationReadNFC; it emits the NotificationReadNFC type that
 * NotificationReadNFCFragment is typed on and renders.
 */
package eu.wellevex.sdk.domain.interactor.videoid.notification_new

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationReadNFC
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class ShowNotificationReadNFCUseCase(private val videoId: IVideoId) : ObservableUseCase<NotificationReadNFC> {
    override fun execute() = videoId.showNotificationReadNFC()
}
