package eu.wellevex.sdk.domain.model.videoid

/**
 * A flat x,y list of the outline's corners.
 */
data class HighLight(val points: List<Float>)
