/*
 * Logs, then closes the media warning screen through the activity's back-press handling.
 */
package eu.wellevex.sdk.base.ui.base

import android.util.Log

internal class MediaWarningCloseAction(private val activity: VideoIdServiceActivity) : Function0<Unit> {
  override fun invoke() {
    Log.d(VideoIdServiceActivity.TAG, "feedbackClose")
    activity.onBackPressed()
  }
}
