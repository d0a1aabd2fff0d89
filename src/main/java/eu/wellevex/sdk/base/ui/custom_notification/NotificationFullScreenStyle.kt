package eu.wellevex.sdk.base.ui.custom_notification

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface

import androidx.core.content.res.ResourcesCompat

import eu.wellevex.sdk.base.R
import eu.wellevex.sdk.base.ui.utils.TypefaceUtil
import eu.wellevex.sdk.domain.Generated

@Generated
class NotificationFullScreenStyle(context: Context) : BaseStyleComponent(context) {

    override fun getStyle(): Int = R.style.NotificationFullScreen

    override fun getAttrs(): IntArray = R.styleable.NotificationFullScreen

    lateinit var titleFont: Typeface

    var titleColor: Int = R.color.gray

    lateinit var descriptionFont: Typeface

    var descriptionColor: Int = R.color.gray

    lateinit var textButtonFont: Typeface

    var textButtonColor: Int = R.color.gray

    var backgroundButton: Int = R.drawable.button_green_selector

    lateinit var textButtonBorderFont: Typeface

    var textButtonBorderColor: Int = R.color.gray

    var backgroundBorderButton: Int = R.drawable.button_border_black_selector

    lateinit var textFooterFont: Typeface

    var textFooterColor: Int = R.color.gray

    lateinit var textFooterActionFont: Typeface

    var textFooterActionColor: Int = R.color.green_eid

    var backgroundColor: Int = android.R.color.white

    override fun config(context: Context, typedArray: TypedArray) {
        typedArray.run {
            titleFont = TypefaceUtil.font(context, this, R.styleable.NotificationFullScreen_eid_title_font, R.font.gilroy_medium).resolveTypeface()
            titleColor = context.resources.getColor(this.getResourceId(R.styleable.NotificationFullScreen_eid_title_color,
                    titleColor))
            descriptionFont = (ResourcesCompat.getFont(context, this.getResourceId(R.styleable.NotificationFullScreen_eid_description_font, R.font.gilroy)))!!
            descriptionColor = context.resources.getColor(this.getResourceId(R.styleable.NotificationFullScreen_eid_description_color,
                    descriptionColor))
            textButtonFont = TypefaceUtil.font(context, this, R.styleable.NotificationFullScreen_eid_text_button_font, R.font.gilroy_semibold).resolveTypeface()
            textButtonColor = context.resources.getColor(this.getResourceId(R.styleable.NotificationFullScreen_eid_text_button_color,
                    textButtonColor))
            backgroundButton = this.getResourceId(R.styleable.NotificationFullScreen_eid_background_button, backgroundButton)
            textButtonBorderFont = TypefaceUtil.font(context, this, R.styleable.NotificationFullScreen_eid_text_button_border_font, R.font.gilroy_semibold).resolveTypeface()
            textButtonBorderColor = context.resources.getColor(this.getResourceId(R.styleable.NotificationFullScreen_eid_text_button_border_color,
                    textButtonBorderColor))
            backgroundBorderButton = this.getResourceId(R.styleable.NotificationFullScreen_eid_background_button_border, backgroundBorderButton)
            textFooterFont = TypefaceUtil.font(context, this, R.styleable.NotificationFullScreen_eid_text_footer_font, R.font.gilroy).resolveTypeface()
            textFooterColor = context.resources.getColor(this.getResourceId(R.styleable.NotificationFullScreen_eid_text_footer_color,
                    textFooterColor))
            textFooterActionFont = TypefaceUtil.font(context, this, R.styleable.NotificationFullScreen_eid_text_footer_action_font, R.font.gilroy_semibold).resolveTypeface()
            textFooterActionColor = context.resources.getColor(this.getResourceId(R.styleable.NotificationFullScreen_eid_text_footer_action_color,
                    textFooterActionColor))
            backgroundColor = context.resources.getColor(this.getResourceId(R.styleable.NotificationFullScreen_eid_full_screen_background_color,
                    backgroundColor))
        }
    }
}
