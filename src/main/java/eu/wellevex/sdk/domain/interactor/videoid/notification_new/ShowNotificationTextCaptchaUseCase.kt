/*
 * Relays IVideoId.showTextCaptcha unchanged; each emission is one NotificationTextCaptcha event
 * for the text captcha screen.
 */
package eu.wellevex.sdk.domain.interactor.videoid.notification_new

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationTextCaptcha
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class ShowNotificationTextCaptchaUseCase(private val videoId: IVideoId) : ObservableUseCase<NotificationTextCaptcha> {
    override fun execute() = videoId.showTextCaptcha()
}
