/*
 * Tells imp to hide the multimedia notification, and serves as that notification's ack callback.
 */
package eu.wellevex.sdk.videoid

internal class HideNotificationMultimediaAction(
    private val imp: VideoIdImp
) : () -> Unit {
    override fun invoke() {
        with(imp) {
            rxHideNotificationMultimedia.invoke()
        }
    }
}
