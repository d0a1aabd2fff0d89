/*
 * Builds the text captcha screen: the description, the captcha image, an input shaped by the
 * notification's charset and length, and a validate button that passes the typed text to
 * onValidate.
 */
package eu.wellevex.sdk.base.ui.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eu.wellevex.sdk.base.R
import eu.wellevex.sdk.base.ui.base.notification.NotificationTextCaptchaBaseFragment
import eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle

import org.koin.android.ext.android.inject

/**
 * Shows the captcha image and answers with the text typed under it.
 */
class NotificationTextCaptchaFragment : NotificationTextCaptchaBaseFragment() {

    private val style: NotificationFullScreenStyle by inject()

    companion object {
        @JvmStatic
        fun newInstance() = NotificationTextCaptchaFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.notification_text_captcha, container, false)
        NotificationViews(root, style).run {
            description(notification.description)
            image(notification.image)
            // A charset naming digits brings up the number pad; a length of 6, for example, caps
            // the answer at six characters, and 0 leaves it open.
            val input = input(notification.charset, notification.length)
            // The text is sent exactly as typed.
            button(notification.buttonValidate) { onValidate(input.text.toString()) }
        }
        return root
    }
}
