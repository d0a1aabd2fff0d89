/*
 * Carries a videoId string with an Int time, whereas VideoIdEvent stores its time as a Long.
 */
package eu.wellevex.sdk.videoid.model

internal data class VideoIdCompleted(
    val time: Int,
    val videoId: String
)
