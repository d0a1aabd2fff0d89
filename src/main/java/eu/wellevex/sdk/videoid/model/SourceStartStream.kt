/*
 * Holds width, bitrate and fps integers for one source, and TrackStream maps each source key to
 * one of these.
 */
package eu.wellevex.sdk.videoid.model

internal data class SourceStartStream(
    val width: Int,
    val bitrate: Int,
    val fps: Int
)
