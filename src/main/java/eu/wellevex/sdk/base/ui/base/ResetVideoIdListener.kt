/*
 * Works like ResetVideoIdAction but takes a string argument, which it ignores, so it fits
 * one-argument callbacks.
 */
package eu.wellevex.sdk.base.ui.base

internal class ResetVideoIdListener(private val activity: VideoIdServiceActivity) :
  Function1<String, Unit> {
  override fun invoke(it: String) {
    activity.vm().resetVideoId()
    activity.supportFragmentManager.popBackStack()
  }
}
