/*
 * Outcome of a failed VideoId session: an error code plus its message.
 */
package eu.wellevex.sdk.domain.model.videoid.event

data class VideoIdFailed(val code: String, val message: String)
