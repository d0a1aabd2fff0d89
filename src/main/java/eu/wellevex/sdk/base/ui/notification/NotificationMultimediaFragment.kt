/*
 * Builds the full-screen media notification. Each clickable part reports through its own callback,
 * and NotificationViews hides each part that has no text.
 */
package eu.wellevex.sdk.base.ui.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eu.wellevex.sdk.base.R
import eu.wellevex.sdk.base.ui.base.notification.NotificationMultimediaBaseFragment
import eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle

import org.koin.android.ext.android.inject

/**
 * Full-screen media: texts, an image or gif, the main action, the footer action and close.
 */
class NotificationMultimediaFragment : NotificationMultimediaBaseFragment() {

    private val style: NotificationFullScreenStyle by inject()

    companion object {
        @JvmStatic
        fun newInstance() = NotificationMultimediaFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.notification_multimedia, container, false)
        NotificationViews(root, style).run {
            title(notification.title)
            description(notification.description)
            // The gif is used only when image is null; an empty image string hides the picture.
            image(notification.image ?: notification.gif)
            // The main button carries value1 to onAction.
            button(notification.title1) { onAction(notification.value1) }
            // A null value2 reaches onFooter as an empty string.
            footer(notification.title2) { onFooter(notification.value2.orEmpty()) }
            // close is the link's text; an empty one hides the link.
            close(notification.close) { onClose() }
        }
        return root
    }
}
