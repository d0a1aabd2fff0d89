/*
 * Multimedia base: the action and footer callbacks get the string value of the element that was
 * used, and close takes no argument.
 */
package eu.wellevex.sdk.base.ui.base.notification

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMedia

/**
 * Multimedia screen: the main action and the footer answer with their action value, close leaves.
 */
abstract class NotificationMultimediaBaseFragment : NotificationBaseFragment<NotificationMedia>() {

    /**
     * Action and footer are separate callbacks, so each can report its own value; both are no-ops
     * until set.
     */
    protected var onAction: (String) -> Unit = {}
    protected var onFooter: (String) -> Unit = {}
    protected var onClose: () -> Unit = {}

    fun setFeedback(feedback: (String) -> Unit) {
        onAction = feedback
    }

    fun setFeedbackFooter(feedback: (String) -> Unit) {
        onFooter = feedback
    }

    fun setFeedbackClose(feedback: () -> Unit) {
        onClose = feedback
    }
}
