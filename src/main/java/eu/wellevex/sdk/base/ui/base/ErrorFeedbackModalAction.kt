/*
 * Builds a feedback modal from the error notification's feedback data and shows it on the
 * activity. Its positive button sends the user's message, and its negative button only dismisses
 * it.
 */
package eu.wellevex.sdk.base.ui.base

import eu.wellevex.sdk.base.ui.model.Resource
import eu.wellevex.sdk.base.ui.notification.FeedbackModalFragment
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationErrorFeedbackMedia

internal class ErrorFeedbackModalAction(
  private val resource: Resource<NotificationErrorFeedbackMedia>,
  private val activity: VideoIdServiceActivity
) : Function0<Unit> {
  override fun invoke() {
    val fragment = FeedbackModalFragment.newInstance(resource.data.feedbackData)
    // Both actions hold this fragment so they can dismiss it themselves.
    fragment.setFeedbackPositive(FeedbackPositiveAction(activity, fragment))
    fragment.setFeedbackNegative(FeedbackNegativeAction(fragment))
    // The user can also dismiss the modal without pressing either button.
    fragment.isCancelable = true
    fragment.show(activity.supportFragmentManager, "modal")
  }
}
