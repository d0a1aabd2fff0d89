/*
 * Groups an interval with track, source and ICE server lists, each of which may be null, so
 * readers must check before use.
 */
package eu.wellevex.sdk.videoid.model

internal data class ParamsStream(
    val interval: Int,
    val tracks: List<TrackStream>?,
    val sources: List<String>?,
    val iceServers: List<IceServerInfo>?
)
