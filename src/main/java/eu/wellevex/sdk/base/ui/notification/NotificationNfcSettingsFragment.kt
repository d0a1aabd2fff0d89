/*
 * Builds the NFC settings prompt: a title, a description and a single button that reports through
 * onAction; the NFC state itself is not checked here.
 */
package eu.wellevex.sdk.base.ui.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eu.wellevex.sdk.base.R
import eu.wellevex.sdk.base.ui.base.notification.NotificationNfcSettingsBaseFragment
import eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle

import org.koin.android.ext.android.inject

/**
 * Asks for NFC to be turned on in the settings; the button reports back once that is done.
 */
class NotificationNfcSettingsFragment : NotificationNfcSettingsBaseFragment() {

    /**
     * Shared full-screen style, supplied by Koin on first use.
     */
    private val style: NotificationFullScreenStyle by inject()

    companion object {
        @JvmStatic
        fun newInstance() = NotificationNfcSettingsFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.notification_nfc_settings, container, false)
        NotificationViews(root, style).run {
            title(notification.title)
            description(notification.description)
            // A null or empty btnLabel hides the button, which leaves the screen with no action.
            button(notification.btnLabel) { onAction() }
        }
        return root
    }
}
