package eu.wellevex.sdk.base.ui.notification.customizable

import eu.wellevex.sdk.base.ui.base.notification.NotificationErrorBaseFragment

/**
 * Base of an integrator's own error screen, returned from VideoIdServiceActivity's getCustom hook.
 */
abstract class CustomNotificationErrorFragment : NotificationErrorBaseFragment()
