/*
 * Relays IVideoId.showHologramNotification unchanged; each emission is a HologramNotificationMedia
 * carrying what one hologram screen shows.
 */
package eu.wellevex.sdk.domain.interactor.videoid.notification_new

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.videoid.event.notification.HologramNotificationMedia
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class ShowHologramNotificationUseCase(private val videoId: IVideoId) : ObservableUseCase<HologramNotificationMedia> {
    override fun execute() = videoId.showHologramNotification()
}
