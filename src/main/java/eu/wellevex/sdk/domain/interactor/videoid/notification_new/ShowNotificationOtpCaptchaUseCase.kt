/*
 * Relays IVideoId.showOtpCaptcha unchanged; each emission is one NotificationOtpCaptcha event for
 * the code entry screen.
 */
package eu.wellevex.sdk.domain.interactor.videoid.notification_new

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationOtpCaptcha
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class ShowNotificationOtpCaptchaUseCase(private val videoId: IVideoId) : ObservableUseCase<NotificationOtpCaptcha> {
    override fun execute() = videoId.showOtpCaptcha()
}
