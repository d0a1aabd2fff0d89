/*
 * Base for notification screens whose button, footer and close are plain no-argument callbacks.
 */
package eu.wellevex.sdk.base.ui.base.notification

/**
 * A screen whose button, footer and close each report only which one was chosen.
 */
abstract class NotificationActionsBaseFragment<T : Any> : NotificationBaseFragment<T>() {

    /**
     * Defaults are no-ops, so a click before a setter runs does nothing.
     */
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
