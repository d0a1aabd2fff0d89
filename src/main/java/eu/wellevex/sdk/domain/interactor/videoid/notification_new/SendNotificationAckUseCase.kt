/*
 * fromAction holds back sendAckNotification until the Completable is subscribed. A Completable
 * that is never subscribed sends nothing, each subscription sends once more, and an exception from
 * the call arrives as onError.
 */
package eu.wellevex.sdk.domain.interactor.videoid.notification_new

import eu.wellevex.sdk.domain.interactor.type.CompletableWithParameterUseCase
import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotification
import eu.wellevex.sdk.domain.module.videoid.IVideoId

import io.reactivex.Completable

/**
 * Answers the last notification that asked for an ack.
 */
class SendNotificationAckUseCase(private val videoId: IVideoId) :
    CompletableWithParameterUseCase<AckNotification> {
    override fun execute(parameter: AckNotification): Completable =
        Completable.fromAction { videoId.sendAckNotification(parameter) }
}
