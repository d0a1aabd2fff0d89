/*
 * Base of the document-selection screen; both fields must be set before the screen reads them.
 */
package eu.wellevex.sdk.base.ui.base.notification

import androidx.fragment.app.Fragment

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationDocumentSelection

/**
 * Country and document choice; feedback gets the chosen id type, or -1 when none was chosen.
 */
abstract class NotificationDocumentSelectionBaseFragment : Fragment() {

    lateinit var notificationData: NotificationDocumentSelection

    /**
     * Has no default: calling it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var feedback: (Int) -> Unit
}
