/*
 * Relays IVideoId.showPermissionDeniedNotification unchanged; each emission is a
 * NotificationPermissionEvent, so the subscriber receives one per event from that stream.
 */
package eu.wellevex.sdk.domain.interactor.videoid

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationPermissionEvent
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class ShowPermissionDeniedUseCase(private val videoId: IVideoId) : ObservableUseCase<NotificationPermissionEvent> {
    override fun execute() = videoId.showPermissionDeniedNotification()
}
