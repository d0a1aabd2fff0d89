/*
 * Fills and styles one inflated notification layout. Construction paints the root with the style's
 * background. Each public helper finds its view by a shared id, sets the text or loads the media,
 * and applies the style's font and color. The clickable helpers also wire the click. The text
 * helpers return the view, or null when the layout lacks it. Screens call only the helpers their
 * layout needs, in any order.
 */
package eu.wellevex.sdk.base.ui.notification

import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide

import eu.wellevex.sdk.base.R
import eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle

/**
 * Fills and styles the views that the notification layouts share (looked up by their common
 * ids). A view the layout lacks is skipped, and one with no text or no URL is hidden.
 */
internal class NotificationViews(
    private val root: View,
    private val style: NotificationFullScreenStyle
) {
    init {
        root.setBackgroundColor(style.backgroundColor)
    }

    fun title(text: String?) =
        text(R.id.notification_title, text, style.titleFont, style.titleColor)

    fun description(text: String?, id: Int = R.id.notification_description) =
        text(id, text, style.descriptionFont, style.descriptionColor)

    /**
     * The click is wired even when empty text hides the button.
     */
    fun button(text: String?, click: () -> Unit) =
        text(R.id.notification_button, text, style.textButtonFont, style.textButtonColor)?.apply {
            setBackgroundResource(style.backgroundButton)
            setOnClickListener { click() }
        }

    /** The outlined second button. */
    fun borderButton(text: String?, click: () -> Unit) = text(
        R.id.notification_button_border, text, style.textButtonBorderFont, style.textButtonBorderColor
    )?.apply {
        setBackgroundResource(style.backgroundBorderButton)
        setOnClickListener { click() }
    }

    fun footer(text: String?, click: () -> Unit) = text(
        R.id.notification_footer, text, style.textFooterActionFont, style.textFooterActionColor
    )?.apply { setOnClickListener { click() } }

    /**
     * The close link uses the plain footer style, while footer uses the action style.
     */
    fun close(text: String?, click: () -> Unit) =
        text(R.id.notification_close, text, style.textFooterFont, style.textFooterColor)
            ?.apply { setOnClickListener { click() } }

    fun image(url: String?) {
        val view = root.findViewById<ImageView>(R.id.notification_image) ?: return
        show(view, url) { Glide.with(view).load(url).into(view) }
    }

    /** A Lottie animation from a URL; one that fails to load is hidden. */
    fun animation(url: String?) {
        val view = root.findViewById<LottieAnimationView>(R.id.notification_animation) ?: return
        show(view, url) {
            // The failure listener is set before loading, so a URL that fails to load hides the
            // view.
            view.setFailureListener { view.visibility = View.GONE }
            view.setAnimationFromUrl(url)
            view.repeatCount = LottieDrawable.INFINITE
            view.playAnimation()
        }
    }

    /** Rows of an icon and a text (layout item_spinner) in the items container. */
    fun rows(items: List<Pair<String?, String>>) {
        val container = root.findViewById<LinearLayout>(R.id.notification_items) ?: return
        // Clearing first keeps a repeated call from stacking rows.
        container.removeAllViews()
        val inflater = LayoutInflater.from(root.context)
        items.forEach { (icon, text) ->
            val row = inflater.inflate(R.layout.item_spinner, container, false)
            // A row with a null or empty icon hides the icon and keeps the text.
            show(row.findViewById(R.id.icon), icon) {
                Glide.with(row).load(icon).into(row.findViewById<ImageView>(R.id.icon))
            }
            text(row.findViewById(R.id.name), text, style.descriptionFont, style.descriptionColor)
            container.addView(row)
        }
    }

    /**
     * The text input, limited to length characters when length > 0; a charset that names digits
     * brings up the number pad.
     */
    fun input(charset: String?, length: Int = 0): EditText {
        // Unlike the other helpers, this one needs the layout to contain the input, because the
        // lookup is not null-checked.
        val input = root.findViewById<EditText>(R.id.notification_input)
        // Matching ignores case: "Numeric" or "DIGITS" selects the number pad, and null selects
        // text.
        val digits = charset != null && (charset.contains("num", true) || charset.contains("digit", true))
        input.inputType = if (digits) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT
        // An empty array clears a limit set by an earlier call, which the phone screen relies on
        // when its prefix changes.
        input.filters = if (length > 0) arrayOf(InputFilter.LengthFilter(length)) else arrayOf()
        input.typeface = style.descriptionFont
        input.setTextColor(style.descriptionColor)
        return input
    }

    /**
     * Returns null when the layout has no view with this id, so callers can skip it with ?.
     */
    private fun text(id: Int, text: String?, font: Typeface, color: Int): TextView? =
        root.findViewById<TextView>(id)?.let { text(it, text, font, color) }

    private fun text(view: TextView, text: String?, font: Typeface, color: Int): TextView {
        // Both null and empty text hide the view; font and color are still applied to a hidden
        // view.
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.text = text
        view.typeface = font
        view.setTextColor(color)
        return view
    }

    /**
     * Shared by image, animation and rows: loads only when there is a URL, and otherwise hides the
     * view.
     */
    private fun show(view: View, url: String?, load: () -> Unit) {
        if (url.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            load()
        }
    }
}
