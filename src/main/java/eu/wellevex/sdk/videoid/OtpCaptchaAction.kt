package eu.wellevex.sdk.videoid

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationOtpCaptcha

/**
 * Action to notify an OTP captcha request to the integrator
 */
internal class OtpCaptchaAction(
    private val imp: VideoIdImp,
    private val notificationData: NotificationOtpCaptcha
) : () -> Unit {
    /**
     * Only forwards the captcha to the integrator; unlike text or multimedia notifications, no ack
     * is sent here.
     */
    override fun invoke() {
        with(imp) {
            rxNotificationOtpCaptcha.invoke(notificationData)
        }
    }
}
