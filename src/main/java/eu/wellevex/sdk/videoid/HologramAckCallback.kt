/*
 * A function object that holds the session and, when invoked, calls its
 * rxHideNotificationMultimedia.
 */
package eu.wellevex.sdk.videoid

/**
 * Runs after a hologram's timed ack (HologramNotificationAction) and removes the hologram media.
 */
internal class HologramAckCallback(private val imp: VideoIdImp) : () -> Unit {
    override fun invoke() {
        imp.rxHideNotificationMultimedia.invoke()
    }
}
