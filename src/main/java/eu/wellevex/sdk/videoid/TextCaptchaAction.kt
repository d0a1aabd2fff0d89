package eu.wellevex.sdk.videoid

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationTextCaptcha

/**
 * Action to notify a text captcha request to the integrator
 */
internal class TextCaptchaAction(
    private val imp: VideoIdImp,
    private val notificationData: NotificationTextCaptcha
) : () -> Unit {
    /**
     * Only forwards the captcha to the integrator; no ack is sent here.
     */
    override fun invoke() {
        with(imp) {
            rxNotificationTextCaptcha.invoke(notificationData)
        }
    }
}
