package eu.wellevex.sdk.base.ui.notification.customizable

import eu.wellevex.sdk.base.ui.base.notification.NotificationPhoneRequestBaseFragment

/**
 * Base of an integrator's own phone request screen, returned from VideoIdServiceActivity's getCustom hook.
 */
abstract class CustomNotificationPhoneRequestFragment : NotificationPhoneRequestBaseFragment()
