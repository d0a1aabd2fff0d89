package eu.wellevex.sdk.base.ui.base.notification

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMediaWarning

/**
 * Warning screen: the button, the footer and skip each report which one was chosen.
 */
abstract class NotificationWarningBaseFragment : NotificationActionsBaseFragment<NotificationMediaWarning>()
