package eu.wellevex.sdk.base.ui.notification.customizable

import eu.wellevex.sdk.base.ui.base.notification.NotificationNfcSettingsBaseFragment

/**
 * Base of an integrator's own NFC settings screen, returned from VideoIdServiceActivity's getCustom hook.
 */
abstract class CustomNotificationNfcSettingsFragment : NotificationNfcSettingsBaseFragment()
