package eu.wellevex.sdk.base.ui.base.notification

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMediaError

/**
 * Error screen. While one is visible, back ends the identification with the error code
 * (VideoIdServiceActivity.onBackPressed).
 */
abstract class NotificationErrorBaseFragment : NotificationActionsBaseFragment<NotificationMediaError>()
