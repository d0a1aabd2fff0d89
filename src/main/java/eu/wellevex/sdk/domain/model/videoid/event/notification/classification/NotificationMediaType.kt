/*
 * Kinds of media screen a NotificationMedia can show, plus UNKNOWN.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification.classification

enum class NotificationMediaType {
    FACE_HELP, DOCUMENT_FRONT_HELP, DOCUMENT_BACK_HELP, AUDIO_CAPTCHA_HELP, AUDIO_CAPTCHA,
    PRESENTATION, PROCESS_COMPLETED, UNKNOWN
}
