/*
 * Relays IVideoId.phaseStart unchanged, one Phase per event; IntegratorPhaseCompletedUseCase
 * relays the matching phaseCompleted stream.
 */
package eu.wellevex.sdk.domain.interactor.videoid

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.Phase
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class IntegratorPhaseStartUseCase(private val videoId: IVideoId) : ObservableUseCase<Phase> {
    override fun execute() = videoId.phaseStart()
}
