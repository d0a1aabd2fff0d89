/*
 * Relays IVideoId.clearHighLights unchanged; each emitted Unit carries no data, only the moment of
 * the event.
 */
package eu.wellevex.sdk.domain.interactor.videoid

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class ClearHighLightUseCase(private val videoId: IVideoId) : ObservableUseCase<Unit> {
    override fun execute() = videoId.clearHighLights()
}
