/*
 * Scales overlay coordinates from preview pixels to view pixels using one factor, the width ratio,
 * on both axes. RoiMapper reduces the points to a box, and HighLightsMapper keeps each point list
 * as it is.
 */
package eu.wellevex.sdk.videoid.model.mapper

import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.model.mapper.Mapper
import eu.wellevex.sdk.domain.model.videoid.HighLight
import eu.wellevex.sdk.domain.module.IVideoSize
import eu.wellevex.sdk.videoid.model.HighLightArea

/**
 * Server coordinates are preview pixels; the overlays draw in surface view pixels.
 */
private fun IVideoSize.previewToView(): Float = surfaceViewSize.width.toFloat() / realPreviewSize.width

/**
 * The bounding box of the given x,y points, in view pixels.
 */
internal class RoiMapper(private val videoSize: IVideoSize) : Mapper<List<Float>, Rectangle>() {
    /**
     * With a view 1080 wide and a preview 720 wide, the factor is 1.5. Points 100,200 and 300,400
     * scale to x 150,450 and y 300,600, giving left 150, top 300, and spans of 300 and 300.
     */
    override fun map(model: List<Float>): Rectangle {
        val factor = videoSize.previewToView()
        val xs = model.filterIndexed { i, _ -> i % 2 == 0 }.map { it * factor }
        val ys = model.filterIndexed { i, _ -> i % 2 == 1 }.map { it * factor }
        // An empty list yields a zero box, and a trailing odd value counts only as an x.
        val left = xs.minOrNull() ?: 0f
        val top = ys.minOrNull() ?: 0f
        // toInt truncates, so 150.9 becomes 150.
        return Rectangle(left.toInt(), top.toInt(), ((xs.maxOrNull() ?: 0f) - left).toInt(), ((ys.maxOrNull() ?: 0f) - top).toInt())
    }

    override fun inverseMap(model: Rectangle): List<Float> = TODO("not implemented")
}

internal class HighLightsMapper(private val videoSize: IVideoSize) : Mapper<List<HighLightArea>, List<HighLight>>() {
    override fun map(model: List<HighLightArea>): List<HighLight> {
        val factor = videoSize.previewToView()
        return model.map { area -> HighLight(area.coordinates.map { it * factor }) }
    }

    override fun inverseMap(model: List<HighLight>): List<HighLightArea> = TODO("not implemented")
}
