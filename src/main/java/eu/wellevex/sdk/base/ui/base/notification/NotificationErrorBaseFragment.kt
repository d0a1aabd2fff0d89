package eu.wellevex.sdk.base.ui.base.notification

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMediaError

/**
 * Error screen. While one is visible, back ends the identification with the error code
 * (VideoIdServiceActivity.onBackPressed).
 */
abstract class NotificationErrorBaseFragment : NotificationBaseFragment<NotificationMediaError>() {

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
