/*
 * Code entry prompt with two buttons, validate and resend; charset and length describe the
 * expected code, and audio may be absent.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

data class NotificationOtpCaptcha(
    val description: String,
    val phoneUpdate: String,
    val audio: String?,
    val buttonResend: String,
    val valueResend: String,
    val buttonValidate: String,
    val valueValidate: String,
    val charset: String,
    val length: Int
) {
    /** Validates the entered captcha. */
    val actionButton1 get() = valueValidate
    /** Asks for a new code. */
    val actionButton2 get() = valueResend
}
