/*
 * Draws the outline of each highlighted area over whatever lies beneath this view. drawHighLight
 * stores a list and asks for a redraw, and clearHighLight empties the list. onDraw turns each
 * item's flat list of coordinates into one closed path.
 */
package eu.wellevex.sdk.base.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import eu.wellevex.sdk.domain.model.videoid.HighLight

/**
 * Outlines each highlighted area: its points are x,y pairs (in this view's pixels) joined in order
 * into a closed shape.
 */
class HighLightsView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
        color = Color.GREEN
    }

    /**
     * One path is reused for every highlight, so onDraw allocates nothing per item.
     */
    private val path = Path()

    private var highLights: List<HighLight> = emptyList()

    fun drawHighLight(list: List<HighLight>) {
        highLights = list
        invalidate()
    }

    fun clearHighLight() {
        highLights = emptyList()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (highLight in highLights) {
            val points = highLight.points
            path.reset()
            // Coordinates are read in pairs, so six values make three corners and an odd trailing
            // value is dropped.
            for (i in 0 until points.size / 2) {
                val x = points[2 * i].toFloat()
                val y = points[2 * i + 1].toFloat()
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            path.close()
            canvas.drawPath(path, paint)
        }
    }
}
