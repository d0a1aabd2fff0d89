/*
 * An integer pixel rectangle, with helpers that test for zero area and rescale it.
 */
package eu.wellevex.sdk.domain.model

import kotlin.math.roundToInt

/**
 * Pixel rectangle with its origin (x, y) at the top left.
 */
data class Rectangle(val x: Int, val y: Int, val width: Int, val height: Int)

/**
 * The all-zero rectangle clears the ROI; any rectangle without area counts as empty.
 */
fun Rectangle.isEmpty(): Boolean = width == 0 || height == 0

/**
 * Each field is scaled and rounded on its own: x=3 and width=3 at 0.5 both become 2, since 1.5
 * rounds up, so the right edge lands at 4 rather than 3.
 */
fun Rectangle.scale(factor: Float): Rectangle = Rectangle(
    (x * factor).roundToInt(),
    (y * factor).roundToInt(),
    (width * factor).roundToInt(),
    (height * factor).roundToInt()
)
