/*
 * Dialog that asks for a written comment. newInstance stores the server's data, and the host
 * installs the two callbacks. onCreateView then fills the layout: the filled button passes the
 * typed text to the positive callback, and the outlined one calls the negative one.
 */
package eu.wellevex.sdk.base.ui.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import eu.wellevex.sdk.base.R
import eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationFeedbackMedia

import org.koin.android.ext.android.inject

/**
 * Asks for a comment after a failure: the first action sends the typed text, the second declines.
 * An action the server names no text for is labelled OK or Cancel.
 */
class FeedbackModalFragment : DialogFragment() {

    private val style: NotificationFullScreenStyle by inject()
    /**
     * Set only by newInstance; building the view of an instance made any other way throws.
     */
    private lateinit var feedbackData: NotificationFeedbackMedia
    private var positive: (String) -> Unit = {}
    private var negative: () -> Unit = {}

    companion object {
        @JvmStatic
        fun newInstance(feedbackData: NotificationFeedbackMedia) =
            FeedbackModalFragment().also { it.feedbackData = feedbackData }
    }

    fun setFeedbackPositive(feedback: (String) -> Unit) {
        positive = feedback
    }

    fun setFeedbackNegative(feedback: () -> Unit) {
        negative = feedback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.notification_feedback_modal, container, false)
        NotificationViews(root, style).run {
            description(feedbackData.message)
            // A null charset gives a plain text keyboard, and length 0 leaves the input unlimited.
            val input = input(null)
            // Neither button dismisses the dialog here; that is left to the callbacks.
            button(feedbackData.optional0 ?: getString(android.R.string.ok)) {
                positive(input.text.toString())
            }
            borderButton(feedbackData.optional1 ?: getString(android.R.string.cancel)) { negative() }
        }
        return root
    }
}
