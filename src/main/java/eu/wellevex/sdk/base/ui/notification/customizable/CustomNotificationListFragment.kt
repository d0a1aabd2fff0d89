package eu.wellevex.sdk.base.ui.notification.customizable

import eu.wellevex.sdk.base.ui.base.notification.NotificationListBaseFragment

/**
 * Base of an integrator's own list screen, returned from VideoIdServiceActivity's getCustom hook.
 */
abstract class CustomNotificationListFragment : NotificationListBaseFragment()
