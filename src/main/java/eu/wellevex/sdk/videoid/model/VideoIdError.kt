/*
 * Failure event data: the nested error code and the notification to show.
 */
package eu.wellevex.sdk.videoid.model

import eu.wellevex.sdk.domain.model.videoid.event.notification.crud.NotificationEvent

/**
 * Data of *.Failed: error.error is the code (e.g. "User.Aborted").
 */
internal data class VideoIdError(val error: ErrorCode, val notification: NotificationEvent)

internal data class ErrorCode(val error: String)
