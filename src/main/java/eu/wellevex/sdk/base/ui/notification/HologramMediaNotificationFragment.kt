/*
 * Builds the hologram guidance screen from the notification: title, subtitle, description, an
 * image, a looping animation and one button.
 */
package eu.wellevex.sdk.base.ui.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eu.wellevex.sdk.base.R
import eu.wellevex.sdk.base.ui.base.notification.NotificationHologramMediaBaseFragment
import eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle

import org.koin.android.ext.android.inject

/**
 * Guides the hologram check with texts, a gif and an animation; the button answers with its value.
 */
class HologramMediaNotificationFragment : NotificationHologramMediaBaseFragment() {

    /**
     * Shared full-screen style, supplied by Koin on first use.
     */
    private val style: NotificationFullScreenStyle by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.notification_hologram, container, false)
        NotificationViews(root, style).run {
            title(notification.title)
            // The subtitle uses the description styling in the subtitle slot.
            description(notification.subtitle, R.id.notification_subtitle)
            description(notification.description)
            image(notification.image)
            // icon is treated as the Lottie animation's URL.
            animation(notification.icon)
            // The button reports btnValue through onFooter, not onAction.
            button(notification.btnLabel) { onFooter(notification.btnValue) }
        }
        return root
    }
}
