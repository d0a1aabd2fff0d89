/*
 * Flattens WebRTC stats reports into Stats models, one for each report.
 */
package eu.wellevex.sdk.videoid.webrtc.utils_webrtc

import eu.wellevex.sdk.domain.model.mapper.Mapper
import eu.wellevex.sdk.videoid.webrtc.model.stats.Stats

import org.webrtc.StatsReport

class StatsMapper : Mapper<Array<StatsReport>, List<Stats>>() {
    override fun map(model: Array<StatsReport>): List<Stats> =
        model.map { report -> Stats(report.id, report.type, report.timestamp, report.values.associate { it.name to it.value }) }

    override fun inverseMap(model: List<Stats>): Array<StatsReport> = TODO("not implemented")
}
