/*
 * Plain text notification with a severity Level and optional audio.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

import eu.wellevex.sdk.domain.model.videoid.event.Level

data class NotificationText(val text: String, val audio: String? = null, val level: Level)
