package eu.wellevex.sdk.base.ui.notification.customizable

import eu.wellevex.sdk.base.ui.base.notification.NotificationMultimediaBaseFragment

/**
 * Base of an integrator's own multimedia screen, returned from VideoIdServiceActivity's getCustom hook.
 */
abstract class CustomNotificationMultimediaFragment : NotificationMultimediaBaseFragment()
