/*
 * Relays IVideoId.showNotificationNFCSettings unchanged; each emission is one
 * NotificationNFCSettings event for the NFC settings screen.
 */
package eu.wellevex.sdk.domain.interactor.videoid.notification_new

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationNFCSettings
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class ShowNotificationNFCSettingsUseCase(private val videoId: IVideoId) : ObservableUseCase<NotificationNFCSettings> {
    override fun execute() = videoId.showNotificationNFCSettings()
}
