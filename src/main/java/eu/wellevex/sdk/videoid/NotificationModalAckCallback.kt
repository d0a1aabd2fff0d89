/*
 * A function object that holds only the VideoIdImp reference and, when invoked, calls its
 * rxHideNotificationMultimedia.
 */
package eu.wellevex.sdk.videoid

/**
 * Runs after a modal's timed ack (NotificationModalAction) and removes the modal.
 */
internal class NotificationModalAckCallback(private val imp: VideoIdImp) : () -> Unit {
    override fun invoke() {
        imp.rxHideNotificationMultimedia.invoke()
    }
}
