/*
 * Draws a loading spinner: a 270-degree arc that moves 8 degrees every frame. It asks for the next
 * frame for as long as the view is shown.
 */
package eu.wellevex.sdk.base.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import kotlin.math.min

/**
 * An indeterminate loading indicator: an arc that turns for as long as the view is shown.
 */
class MKLoader(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 10f
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }

    private val arc = RectF()

    private var startAngle = 0f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The radius is inset by the stroke width so the stroke stays inside the view; a 200x100
        // view gets 50 - 10 = 40.
        val radius = min(width, height) / 2f - paint.strokeWidth
        arc.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)
        canvas.drawArc(arc, startAngle, SWEEP, false, paint)
        // Once the view is hidden, no further frame is requested and the loop stops by itself; 360
        // / 8 gives 45 frames per turn.
        if (isShown) {
            startAngle = (startAngle + STEP) % 360f
            postInvalidateOnAnimation()
        }
    }

    private companion object {
        const val SWEEP = 270f
        const val STEP = 8f
    }
}
