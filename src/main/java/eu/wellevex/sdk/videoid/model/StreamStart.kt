/*
 * Stream.Start data and one ICE server entry, whose username and password may be absent.
 */
package eu.wellevex.sdk.videoid.model

/**
 * Data of Stream.Start; the reply echoes it whole.
 */
internal data class StreamStart(val params: ParamsStream)

internal data class IceServerInfo(val url: String, val username: String?, val password: String?)
