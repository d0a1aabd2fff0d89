/*
 * Image captcha prompt: charset and length describe the expected text, and actionButton aliases
 * valueValidate.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

data class NotificationTextCaptcha(
    val description: String,
    val image: String,
    val audio: String?,
    val buttonValidate: String,
    val valueValidate: String,
    val charset: String,
    val length: Int
) {
    val actionButton get() = valueValidate
}
