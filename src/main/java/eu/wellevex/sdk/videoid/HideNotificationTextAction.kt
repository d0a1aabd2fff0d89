/*
 * Tells imp to hide the text notification through its rxHideNotificationText hook.
 */
package eu.wellevex.sdk.videoid

internal class HideNotificationTextAction(
    private val imp: VideoIdImp
) : () -> Unit {
    override fun invoke() {
        with(imp) {
            rxHideNotificationText.invoke()
        }
    }
}
