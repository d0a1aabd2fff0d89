/*
 * Relays IVideoId.surfaceBlack; each Boolean is a new state, and both true and false can arrive.
 */
package eu.wellevex.sdk.domain.interactor.videoid

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class SurfaceBlackUseCase(private val videoId: IVideoId) : ObservableUseCase<Boolean> {
    override fun execute() = videoId.surfaceBlack()
}
