package eu.wellevex.sdk.base.ui.notification.customizable

import eu.wellevex.sdk.base.ui.base.notification.NotificationOtpCaptchaBaseFragment

/**
 * Base of an integrator's own one-time code screen, returned from VideoIdServiceActivity's getCustom hook.
 */
abstract class CustomNotificationOtpCaptchaFragment : NotificationOtpCaptchaBaseFragment()
