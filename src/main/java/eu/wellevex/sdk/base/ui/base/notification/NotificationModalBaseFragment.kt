/*
 * Same contract as NotificationBaseFragment with one action, but built on DialogFragment so it
 * shows as a dialog over the screen.
 */
package eu.wellevex.sdk.base.ui.base.notification

import androidx.fragment.app.DialogFragment

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMedia

/**
 * Multimedia notification shown as a dialog; its button reports that the person is done.
 */
abstract class NotificationModalBaseFragment : DialogFragment() {

    /**
     * Must be set through setNotificationData before the dialog reads it; it is not saved for
     * recreation.
     */
    protected lateinit var notification: NotificationMedia
    protected var onAction: () -> Unit = {}

    fun setNotificationData(notification: NotificationMedia) {
        this.notification = notification
    }

    fun setFeedback(feedback: () -> Unit) {
        onAction = feedback
    }
}
