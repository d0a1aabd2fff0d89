package eu.wellevex.sdk.base.ui.notification.customizable

import eu.wellevex.sdk.base.ui.base.notification.NotificationTextCaptchaBaseFragment

/**
 * Base of an integrator's own text captcha screen, returned from VideoIdServiceActivity's getCustom hook.
 */
abstract class CustomNotificationTextCaptchaFragment : NotificationTextCaptchaBaseFragment()
