/*
 * Integer dimensions; ratio divides as float, so a zero height gives Infinity, or NaN if width is
 * also 0.
 */
package eu.wellevex.sdk.domain.model

data class Size(val width: Int, val height: Int) {
    fun ratio(): Float = width.toFloat() / height
}
