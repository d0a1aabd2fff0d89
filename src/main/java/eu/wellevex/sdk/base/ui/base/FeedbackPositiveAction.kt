/*
 * Positive-button handler for the feedback modal that hands the typed message to the view model,
 * then dismisses the modal.
 */
package eu.wellevex.sdk.base.ui.base

import eu.wellevex.sdk.base.ui.notification.FeedbackModalFragment

internal class FeedbackPositiveAction(
  private val activity: VideoIdServiceActivity,
  private val fragment: FeedbackModalFragment
) : Function1<String, Unit> {
  override fun invoke(message: String) {
    activity.vm().sendUserFeedback(message)
    fragment.dismiss()
  }
}
