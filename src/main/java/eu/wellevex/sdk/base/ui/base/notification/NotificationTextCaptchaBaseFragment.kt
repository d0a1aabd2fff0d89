/*
 * Base for the text captcha screen: subclasses pass the typed text to onValidate, and the host
 * fills onValidate through setFeedback.
 */
package eu.wellevex.sdk.base.ui.base.notification

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationTextCaptcha

/**
 * Text captcha screen: validate answers with the typed text.
 */
abstract class NotificationTextCaptchaBaseFragment : NotificationBaseFragment<NotificationTextCaptcha>() {

    /**
     * A no-op until setFeedback replaces it.
     */
    protected var onValidate: (String) -> Unit = {}

    fun setFeedback(feedback: (String) -> Unit) {
        onValidate = feedback
    }
}
