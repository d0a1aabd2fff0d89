/*
 * Follows the same pattern as SendNotificationAckUseCase, but passes an AckNotificationDocument to
 * sendAckNotificationDocument. Nothing is sent until the Completable is subscribed, and each
 * subscription sends again.
 */
package eu.wellevex.sdk.domain.interactor.videoid.notification_new

import eu.wellevex.sdk.domain.interactor.type.CompletableWithParameterUseCase
import eu.wellevex.sdk.domain.model.videoid.event.notification.AckNotificationDocument
import eu.wellevex.sdk.domain.module.videoid.IVideoId

import io.reactivex.Completable

class SendNotificationDocumentAckUseCase(private val videoId: IVideoId) :
    CompletableWithParameterUseCase<AckNotificationDocument> {
    override fun execute(parameter: AckNotificationDocument): Completable =
        Completable.fromAction { videoId.sendAckNotificationDocument(parameter) }
}
