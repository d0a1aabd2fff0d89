/*
 * Builds the modal form of a media notification: title, description, an image and one button that
 * closes the dialog and then reports through onAction.
 */
package eu.wellevex.sdk.base.ui.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eu.wellevex.sdk.base.R
import eu.wellevex.sdk.base.ui.base.notification.NotificationModalBaseFragment
import eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle

import org.koin.android.ext.android.inject

/**
 * Media notification in a dialog; its button closes the dialog and reports back.
 */
class NotificationModalFragment : NotificationModalBaseFragment() {

    private val style: NotificationFullScreenStyle by inject()

    companion object {
        @JvmStatic
        fun newInstance() = NotificationModalFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.notification_modal, container, false)
        NotificationViews(root, style).run {
            title(notification.title)
            description(notification.description)
            // The gif is used only when image is null; an empty image string hides the picture
            // instead.
            image(notification.image ?: notification.gif)
            button(notification.title1) {
                // Dismissing first takes the dialog down before the host reacts to onAction.
                dismiss()
                onAction()
            }
        }
        return root
    }
}
