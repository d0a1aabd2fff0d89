/*
 * Relays IVideoId.hideWellDone; it pairs with ShowNotificationWellDoneUseCase, and each Unit marks
 * one hide event.
 */
package eu.wellevex.sdk.domain.interactor.videoid.notification_new

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class HideNotificationWellDoneUseCase(private val videoId: IVideoId) : ObservableUseCase<Unit> {
    override fun execute() = videoId.hideWellDone()
}
