/*
 * Relays IVideoId.showList unchanged; each emission is one NotificationList event for the list
 * screen.
 */
package eu.wellevex.sdk.domain.interactor.videoid.notification_new

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationList
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class ShowNotificationListUseCase(private val videoId: IVideoId) : ObservableUseCase<NotificationList> {
    override fun execute() = videoId.showList()
}
