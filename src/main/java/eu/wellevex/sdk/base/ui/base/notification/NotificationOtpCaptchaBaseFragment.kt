/*
 * Code-entry base with two callbacks: one that gets the typed string and one with no argument.
 */
package eu.wellevex.sdk.base.ui.base.notification

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationOtpCaptcha

/**
 * One-time code screen: validate answers with the typed code, resend with nothing.
 */
abstract class NotificationOtpCaptchaBaseFragment : NotificationBaseFragment<NotificationOtpCaptcha>() {

    protected var onValidate: (String) -> Unit = {}
    protected var onResend: () -> Unit = {}

    /**
     * setFeedback1 sets the validate callback, which receives the entered code.
     */
    fun setFeedback1(feedback: (String) -> Unit) {
        onValidate = feedback
    }

    /**
     * setFeedback2 sets the resend callback; OtpCaptchaResendAction is one such callback.
     */
    fun setFeedback2(feedback: () -> Unit) {
        onResend = feedback
    }
}
