/*
 * Reads one style resource's attributes into a subclass: init obtains a TypedArray for getStyle
 * and getAttrs, passes it to config, then recycles it.
 */
package eu.wellevex.sdk.base.ui.custom_notification

import android.content.Context
import android.content.res.TypedArray

/**
 * A set of style values read from a style resource of the SDK. An app restyles the screens by
 * defining a style of the same name; init() must run before the values are read.
 */
abstract class BaseStyleComponent(private val context: Context) {

    abstract fun getStyle(): Int

    abstract fun getAttrs(): IntArray

    abstract fun config(context: Context, typedArray: TypedArray)

    fun init() {
        val typedArray = context.obtainStyledAttributes(getStyle(), getAttrs())
        // config must copy out what it needs, because the array is recycled right after it
        // returns.
        config(context, typedArray)
        typedArray.recycle()
    }
}
