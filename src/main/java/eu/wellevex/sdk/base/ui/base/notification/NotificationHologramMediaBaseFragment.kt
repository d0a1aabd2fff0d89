/*
 * Hologram base with a single callback that takes a string.
 */
package eu.wellevex.sdk.base.ui.base.notification

import eu.wellevex.sdk.domain.model.videoid.event.notification.HologramNotificationMedia

/**
 * Hologram check screen: its one button answers with the button value.
 */
abstract class NotificationHologramMediaBaseFragment :
    NotificationBaseFragment<HologramNotificationMedia>() {

    /**
     * Defaults to a no-op, so footer clicks before setFeedbackFooter are ignored.
     */
    protected var onFooter: (String) -> Unit = {}

    fun setFeedbackFooter(feedback: (String) -> Unit) {
        onFooter = feedback
    }
}
