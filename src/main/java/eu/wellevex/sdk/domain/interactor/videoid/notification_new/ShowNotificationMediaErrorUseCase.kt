/*
 * Relays IVideoId.showError unchanged; each emission is a NotificationErrorFeedbackMedia, the
 * event type for error feedback.
 */
package eu.wellevex.sdk.domain.interactor.videoid.notification_new

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationErrorFeedbackMedia
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class ShowNotificationMediaErrorUseCase(private val videoId: IVideoId) : ObservableUseCase<NotificationErrorFeedbackMedia> {
    override fun execute() = videoId.showError()
}
