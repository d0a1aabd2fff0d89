/*
 * Builds the full-screen error from the notification. Each text or URL goes to its view through
 * NotificationViews, which hides the view when the value is null or empty. The three clickable
 * parts report through onAction, onFooter and onClose.
 */
package eu.wellevex.sdk.base.ui.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eu.wellevex.sdk.base.R
import eu.wellevex.sdk.base.ui.base.notification.NotificationErrorBaseFragment
import eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle

import org.koin.android.ext.android.inject

/**
 * Full-screen error: the description of what failed, its button, footer action and skip.
 */
class NotificationErrorFragment : NotificationErrorBaseFragment() {

    private val style: NotificationFullScreenStyle by inject()

    companion object {
        @JvmStatic
        fun newInstance() = NotificationErrorFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.notification_error, container, false)
        NotificationViews(root, style).run {
            title(notification.title)
            description(notification.description)
            // descriptionError takes the subtitle slot, styled like the description.
            description(notification.descriptionError, R.id.notification_subtitle)
            image(notification.image)
            // buttonUrl is used as the button's text; a null one hides the button, though its
            // click is still wired.
            button(notification.buttonUrl) { onAction() }
            footer(notification.footerUrl) { onFooter() }
            close(notification.skip) { onClose() }
        }
        return root
    }
}
