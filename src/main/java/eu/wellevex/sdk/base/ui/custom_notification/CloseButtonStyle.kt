/*
 * Holds the close button settings read through BaseStyleComponent. After init, getShow and
 * getDrawableId return the values from the CloseButton style, or the defaults below.
 */
package eu.wellevex.sdk.base.ui.custom_notification

import android.content.Context
import android.content.res.TypedArray

import eu.wellevex.sdk.base.R

/**
 * Whether the close (X) button of the video screen is shown, and its background.
 */
class CloseButtonStyle(context: Context) : BaseStyleComponent(context) {

    /**
     * The background that the video_id layout already gives the button.
     */
    val DEFAULT_DRAWABLE: Int = R.drawable.close_button

    private var show = true

    private var drawableId = DEFAULT_DRAWABLE

    override fun getStyle(): Int = R.style.CloseButton

    override fun getAttrs(): IntArray = R.styleable.CloseButton

    /**
     * Each read falls back to the current value, so an attribute the style leaves out keeps its
     * default: shown, with DEFAULT_DRAWABLE.
     */
    override fun config(context: Context, typedArray: TypedArray) {
        show = typedArray.getBoolean(R.styleable.CloseButton_eid_close_button_show, show)
        drawableId = typedArray.getResourceId(R.styleable.CloseButton_eid_close_button_drawable, drawableId)
    }

    fun getShow(): Boolean = show

    fun getDrawableId(): Int = drawableId
}
