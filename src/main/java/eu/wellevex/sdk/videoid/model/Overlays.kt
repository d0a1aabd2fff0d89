/*
 * Overlay event data: the region of interest, its highlight level, the area highlights and the
 * stats schedule. Coordinates stay in preview pixels until OverlayMappers converts them.
 */
package eu.wellevex.sdk.videoid.model

import eu.wellevex.sdk.domain.model.videoid.event.Level

/**
 * Data of Roi.Show. coordinates is a flat x,y list in preview pixels (two or more corners).
 */
internal data class RoiShow(val rectangle: RoiRectangle)

internal data class RoiRectangle(val coordinates: List<Float>)

internal data class RoiHighlight(val level: Level)

/**
 * Data of Highlight.Show. Each coordinates is a flat x,y list of four corners in preview pixels.
 */
internal data class HighLights(val highlights: List<HighLightArea>)

internal data class HighLightArea(val coordinates: List<Float>)

/**
 * Data of StreamStats.Start; interval in ms.
 */
internal data class StatsReportScheduler(val interval: Int)
