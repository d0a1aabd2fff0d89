/*
 * Builds the SMS code entry screen from the OTP notification held by the base fragment, using a
 * layout styled by the NotificationFullScreenStyle from Koin. It fills two texts, creates an input
 * from the notification's charset and length, and routes the two buttons to the base class's
 * onValidate and onResend.
 */
package eu.wellevex.sdk.base.ui.notification.otp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eu.wellevex.sdk.base.R
import eu.wellevex.sdk.base.ui.base.notification.NotificationOtpCaptchaBaseFragment
import eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle
import eu.wellevex.sdk.base.ui.notification.NotificationViews

import org.koin.android.ext.android.inject

/**
 * Entry of the one-time code sent by SMS: validate answers with the code, resend asks for another.
 */
class NotificationOtpCaptchaFragment : NotificationOtpCaptchaBaseFragment() {

    private val style: NotificationFullScreenStyle by inject()

    companion object {
        @JvmStatic
        fun newInstance() = NotificationOtpCaptchaFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.notification_otp_captcha, container, false)
        NotificationViews(root, style).run {
            description(notification.description)
            // phoneUpdate goes to the subtitle view, not to the view the first description call
            // fills.
            description(notification.phoneUpdate, R.id.notification_subtitle)
            val input = input(notification.charset, notification.length)
            // The input's text is read when the button is pressed, not when the view is built, so
            // the latest entry is sent.
            button(notification.buttonValidate) { onValidate(input.text.toString()) }
            borderButton(notification.buttonResend) { onResend() }
        }
        return root
    }
}
