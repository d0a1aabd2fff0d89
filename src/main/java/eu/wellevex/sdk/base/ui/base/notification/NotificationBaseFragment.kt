/*
 * Generic holder of the notification data; subclasses add the typed callbacks.
 */
package eu.wellevex.sdk.base.ui.base.notification

import androidx.fragment.app.Fragment

/**
 * Holds the notification a screen shows. Each kind's base adds the callbacks through which the
 * screen reports the person's answer; the activity sets both before the fragment is shown.
 */
abstract class NotificationBaseFragment<T : Any> : Fragment() {

    /**
     * Reading it before setNotificationData throws, and it is not kept in arguments, so a
     * recreated fragment comes back without it.
     */
    protected lateinit var notification: T

    fun setNotificationData(notification: T) {
        this.notification = notification
    }
}
