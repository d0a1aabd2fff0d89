package eu.wellevex.sdk.base.ui.notification.customizable

import eu.wellevex.sdk.base.ui.base.notification.NotificationDocumentSelectionBaseFragment

/**
 * Base of an integrator's own document selection screen, returned from VideoIdServiceActivity's getCustom hook.
 */
abstract class CustomNotificationDocumentSelectionFragment : NotificationDocumentSelectionBaseFragment()
