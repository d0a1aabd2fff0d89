/*
 * List base with two no-argument callbacks: one for next and one for skip.
 */
package eu.wellevex.sdk.base.ui.base.notification

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationList

/**
 * List screen: next reports that the list was read, skip leaves.
 */
abstract class NotificationListBaseFragment : NotificationBaseFragment<NotificationList>() {

    /**
     * Both default to no-ops until their setters are called.
     */
    protected var onAction: () -> Unit = {}
    protected var onClose: () -> Unit = {}

    fun setFeedback(feedback: () -> Unit) {
        onAction = feedback
    }

    fun setFeedbackClose(feedback: () -> Unit) {
        onClose = feedback
    }
}
