/*
 * Resets the video id through the view model, then pops the top back-stack entry.
 */
package eu.wellevex.sdk.base.ui.base

internal class ResetVideoIdAction(private val activity: VideoIdServiceActivity) : Function0<Unit> {
  override fun invoke() {
    activity.vm().resetVideoId()
    activity.supportFragmentManager.popBackStack()
  }
}
