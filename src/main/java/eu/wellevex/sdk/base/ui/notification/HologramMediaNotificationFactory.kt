/*
 * Creates the default hologram screen, hands it the notification and returns it as the base type.
 */
package eu.wellevex.sdk.base.ui.notification

import eu.wellevex.sdk.base.ui.base.notification.NotificationHologramMediaBaseFragment
import eu.wellevex.sdk.domain.model.videoid.event.notification.HologramNotificationMedia

/**
 * Builds the default screen for the hologram notifications (front or back, intro or help).
 */
object HologramMediaNotificationFactory {

    /**
     * Callable from Java as a static method.
     */
    @JvmStatic
    fun newInstance(notification: HologramNotificationMedia): NotificationHologramMediaBaseFragment =
        HologramMediaNotificationFragment().also { it.setNotificationData(notification) }
}
