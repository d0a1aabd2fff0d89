/*
 * Builds the chip-reading screen from the NotificationReadNFC event that the base fragment holds
 * as notification. It inflates the layout, then NotificationViews, styled by the
 * NotificationFullScreenStyle that Koin supplies, fills in the title, the animation and one row
 * per scan step. No button or callback is wired, so nothing is sent back from this screen.
 */
package eu.wellevex.sdk.base.ui.notification.nfc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eu.wellevex.sdk.base.R
import eu.wellevex.sdk.base.ui.base.notification.NotificationBaseFragment
import eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle
import eu.wellevex.sdk.base.ui.notification.NotificationViews
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationReadNFC

import org.koin.android.ext.android.inject

/**
 * Shown while the chip is read: an animation and the four steps to follow. It asks nothing.
 */
class NotificationReadNFCFragment : NotificationBaseFragment<NotificationReadNFC>() {

    private val style: NotificationFullScreenStyle by inject()

    companion object {
        @JvmStatic
        fun newInstance() = NotificationReadNFCFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.notification_read_nfc, container, false)
        NotificationViews(root, style).run {
            title(notification.title)
            animation(notification.animation)
            // The rows always follow the order scanStep1 to scanStep4, and each becomes one icon
            // and text pair, so a step the event carries shows only if it is listed here.
            val steps = with(notification) { listOf(scanStep1, scanStep2, scanStep3, scanStep4) }
            rows(steps.map { it.icon to it.text })
        }
        return root
    }
}
