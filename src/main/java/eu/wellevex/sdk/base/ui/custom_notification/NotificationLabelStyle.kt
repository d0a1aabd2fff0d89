package eu.wellevex.sdk.base.ui.custom_notification

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface

import eu.wellevex.sdk.base.R
import eu.wellevex.sdk.base.ui.utils.TypefaceUtil
import eu.wellevex.sdk.domain.Generated

@Generated
class NotificationLabelStyle(context: Context) : BaseStyleComponent(context) {

    override fun getStyle(): Int = R.style.NotificationLabel

    override fun getAttrs(): IntArray = R.styleable.NotificationLabel

    lateinit var textFont: Typeface

    var textColor: Int = R.color.gray

    var backgroundColor: Int = android.R.color.white

    var warningIcon: Int = R.drawable.alert_orange_40

    var okIcon: Int = R.drawable.check_green_40

    override fun config(context: Context, typedArray: TypedArray) {
        typedArray.run {
            textFont = TypefaceUtil.font(context, this, R.styleable.NotificationLabel_eid_text_font, R.font.gilroy_medium).resolveTypeface()
            textColor = context.resources.getColor(this.getResourceId(R.styleable.NotificationLabel_eid_text_color,
                    textColor))
            backgroundColor = context.resources.getColor(this.getResourceId(R.styleable.NotificationLabel_eid_label_background_color,
                    backgroundColor))
            warningIcon = this.getResourceId(R.styleable.NotificationLabel_eid_warning_icon,
                    warningIcon)
            okIcon = this.getResourceId(R.styleable.NotificationLabel_eid_ok_icon,
                    okIcon)
        }
    }
}
