/*
 * Closes the error feedback screen by running the activity's back-press handling.
 */
package eu.wellevex.sdk.base.ui.base

internal class ErrorFeedbackCloseAction(private val activity: VideoIdServiceActivity) :
  Function0<Unit> {
  override fun invoke() {
    activity.onBackPressed()
  }
}
