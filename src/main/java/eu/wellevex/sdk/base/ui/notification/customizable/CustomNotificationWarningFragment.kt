package eu.wellevex.sdk.base.ui.notification.customizable

import eu.wellevex.sdk.base.ui.base.notification.NotificationWarningBaseFragment

/**
 * Base of an integrator's own warning screen, returned from VideoIdServiceActivity's getCustom hook.
 */
abstract class CustomNotificationWarningFragment : NotificationWarningBaseFragment()
