/*
 * Stream.Stats payload: the protocol and a list of report entries, each with an id, type,
 * timestamp and name-value pairs.
 */
package eu.wellevex.sdk.videoid.webrtc.model.stats

import eu.wellevex.sdk.domain.model.Protocol

/**
 * Data of the Stream.Stats event.
 */
data class DataKurentoStats(val protocol: Protocol, val stats: List<Stats>)

data class Stats(val id: String, val type: String, val timestamp: Double, val values: Map<String, String>)
