package eu.wellevex.sdk.base.ui.notification.customizable

import eu.wellevex.sdk.base.ui.base.notification.NotificationModalBaseFragment

/**
 * Base of an integrator's own modal screen, returned from VideoIdServiceActivity's getCustom hook.
 */
abstract class CustomNotificationModalFragment : NotificationModalBaseFragment()
