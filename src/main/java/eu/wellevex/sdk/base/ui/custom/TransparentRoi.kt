/*
 * Dims the whole view except a rectangular hole at roi and outlines that hole. Nothing is drawn
 * until showRoi(true) is called, or while roi is empty. Setting roi or strokeColor, or calling
 * showRoi, each triggers a redraw. holeLeft and holeBottom expose the hole's left and bottom edges
 * in the same pixels.
 */
package eu.wellevex.sdk.base.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.model.isEmpty

/**
 * Dims the camera preview except for a hole at the region of interest (in this view's pixels),
 * outlined in strokeColor. An empty region draws nothing.
 */
class TransparentRoi(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val dimPaint = Paint().apply { color = DIM_COLOR }

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = STROKE_WIDTH
        color = Color.WHITE
    }

    private var show = false

    var roi: Rectangle = Rectangle(0, 0, 0, 0)
        set(value) {
            field = value
            invalidate()
        }

    var strokeColor: Int = Color.WHITE
        set(value) {
            field = value
            strokePaint.color = value
            invalidate()
        }

    val holeLeft: Int
        get() = roi.x

    /**
     * The bottom edge is y plus height: y 100 and height 300 give 400.
     */
    val holeBottom: Int
        get() = roi.y + roi.height

    fun showRoi(show: Boolean) {
        this.show = show
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!show || roi.isEmpty()) return
        val left = roi.x.toFloat()
        val top = roi.y.toFloat()
        val right = (roi.x + roi.width).toFloat()
        val bottom = holeBottom.toFloat()
        val w = width.toFloat()
        val h = height.toFloat()
        // The four bands around the hole.
        canvas.drawRect(0f, 0f, w, top, dimPaint)
        canvas.drawRect(0f, bottom, w, h, dimPaint)
        canvas.drawRect(0f, top, left, bottom, dimPaint)
        canvas.drawRect(right, top, w, bottom, dimPaint)
        canvas.drawRect(left, top, right, bottom, strokePaint)
    }

    private companion object {
        /**
         * ARGB with partial alpha, so the preview stays visible beneath the dim.
         */
        const val DIM_COLOR = 0x99000000.toInt()
        const val STROKE_WIDTH = 8f
    }
}
