/*
 * Relays IVideoId.completed as a Single, so each subscription gets at most one token or an error.
 */
package eu.wellevex.sdk.domain.interactor.videoid

import eu.wellevex.sdk.domain.interactor.type.SingleUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId

/**
 * Emits the videoId token of the completed session.
 */
class VideoIdCompletedUseCase(private val videoId: IVideoId) : SingleUseCase<String> {
    override fun execute() = videoId.completed()
}
