package eu.wellevex.sdk.base.ui.base.notification

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMediaWarning

/**
 * Warning screen: the button, the footer and skip each report which one was chosen.
 */
abstract class NotificationWarningBaseFragment : NotificationBaseFragment<NotificationMediaWarning>() {

    protected var onAction: () -> Unit = {}
    protected var onFooter: () -> Unit = {}
    protected var onClose: () -> Unit = {}

    fun setFeedback(feedback: () -> Unit) {
        onAction = feedback
    }

    fun setFeedbackFooter(feedback: () -> Unit) {
        onFooter = feedback
    }

    fun setFeedbackClose(feedback: () -> Unit) {
        onClose = feedback
    }
}
