/*
 * Pairs a protocol string with a StreamParams of two boolean flags; neither field may be null.
 */
package eu.wellevex.sdk.videoid.model

internal data class StreamResume(
    val protocol: String,
    val params: StreamParams
)
