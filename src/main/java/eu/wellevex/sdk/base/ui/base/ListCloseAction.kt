/*
 * Closes the list screen through the activity's back-press handling.
 */
package eu.wellevex.sdk.base.ui.base

internal class ListCloseAction(private val activity: VideoIdServiceActivity) : Function0<Unit> {
  override fun invoke() {
    activity.onBackPressed()
  }
}
