/*
 * Negative-button handler for the feedback modal that dismisses it without contacting the view
 * model.
 */
package eu.wellevex.sdk.base.ui.base

import eu.wellevex.sdk.base.ui.notification.FeedbackModalFragment

internal class FeedbackNegativeAction(private val fragment: FeedbackModalFragment) :
  Function0<Unit> {
  override fun invoke() {
    fragment.dismiss()
  }
}
