/*
 * NFC settings base with one no-argument done callback.
 */
package eu.wellevex.sdk.base.ui.base.notification

import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationNFCSettings

/**
 * Asks for NFC to be turned on; the button reports that the person is done (the activity reads
 * the adapter state).
 */
abstract class NotificationNfcSettingsBaseFragment : NotificationBaseFragment<NotificationNFCSettings>() {

    /**
     * No-op until setFeedback is called.
     */
    protected var onAction: () -> Unit = {}

    fun setFeedback(feedback: () -> Unit) {
        onAction = feedback
    }
}
