package eu.wellevex.sdk.domain.model.videoid.event.notification.crud

import eu.wellevex.sdk.domain.Generated

@Generated
@Suppress("SpellCheckingInspection")
enum class NotificationType { text, media, carousel, modal, captcha, list }
