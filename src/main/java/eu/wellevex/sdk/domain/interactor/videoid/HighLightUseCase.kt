/*
 * Relays IVideoId.showHighLights unchanged; each emission is a whole List of HighLight values, not
 * one item at a time.
 */
package eu.wellevex.sdk.domain.interactor.videoid

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.videoid.HighLight
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class HighLightUseCase(private val videoId: IVideoId) : ObservableUseCase<List<HighLight>> {
    override fun execute() = videoId.showHighLights()
}
