/*
 * Relays IVideoId.hideMedia unchanged; the emitted values are typed Any, so their type is left
 * open.
 */
package eu.wellevex.sdk.domain.interactor.videoid.notification_new

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class HideNotificationMediaUseCase(private val videoId: IVideoId) : ObservableUseCase<Any> {
    override fun execute() = videoId.hideMedia()
}
