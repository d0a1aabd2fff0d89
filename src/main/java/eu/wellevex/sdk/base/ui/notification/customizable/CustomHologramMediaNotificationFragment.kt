package eu.wellevex.sdk.base.ui.notification.customizable

import eu.wellevex.sdk.base.ui.base.notification.NotificationHologramMediaBaseFragment

/**
 * Base of an integrator's own hologram screen, returned from VideoIdServiceActivity's getCustom hook.
 */
abstract class CustomHologramMediaNotificationFragment : NotificationHologramMediaBaseFragment()
