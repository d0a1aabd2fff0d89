/*
 * Base for the phone number screen: subclasses pass the full number to onSubmit, and the host
 * fills onSubmit through setFeedback.
 */
package eu.wellevex.sdk.base.ui.base.notification

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationPhoneRequest

/**
 * Phone number screen: the button answers with the number, prefix included.
 */
abstract class NotificationPhoneRequestBaseFragment : NotificationBaseFragment<NotificationPhoneRequest>() {

    /**
     * A no-op until setFeedback replaces it.
     */
    protected var onSubmit: (String) -> Unit = {}

    fun setFeedback(feedback: (String) -> Unit) {
        onSubmit = feedback
    }
}
