/*
 * Turns a styled attribute into a typeface in two steps: font reads the resource id from the
 * TypedArray, falling back to defaultFont, and Font.resolveTypeface loads it later.
 */
package eu.wellevex.sdk.base.ui.utils

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface

import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

object TypefaceUtil {

    /**
     * The font that a style attribute names, or defaultFont when the style leaves it unset.
     */
    fun font(context: Context, typedArray: TypedArray, index: Int, @FontRes defaultFont: Int): Font =
        Font(context, typedArray.getResourceId(index, defaultFont))

    /**
     * Keeps the context so the font is loaded only when resolveTypeface is called, not when the
     * attribute is read.
     */
    class Font(private val context: Context, @FontRes private val fontId: Int) {
        /**
         * Falls back to the system default when the font cannot be loaded.
         */
        fun resolveTypeface(): Typeface = ResourcesCompat.getFont(context, fontId) ?: Typeface.DEFAULT
    }
}
