/*
 * Describes one track by integer id and media type string, mapping each source key to its
 * SourceStartStream; ParamsStream holds lists of these.
 */
package eu.wellevex.sdk.videoid.model

internal data class TrackStream(
    val id: Int,
    val mediatype: String,
    val sources: Map<String, SourceStartStream>
)
