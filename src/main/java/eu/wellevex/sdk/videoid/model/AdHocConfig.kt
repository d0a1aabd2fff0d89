/*
 * Holds two integer track numbers, a Long period and an Int bitrate; as a data class it compares
 * by value.
 */
package eu.wellevex.sdk.videoid.model

internal data class AdHocConfig(
    val trackVideo: Int,
    val trackAudio: Int,
    val period: Long,
    val bitrate: Int
)
