/*
 * Relays IVideoId.videoIdFailed; the Single delivers one VideoIdFailed value per subscription, or
 * an error.
 */
package eu.wellevex.sdk.domain.interactor.videoid

import eu.wellevex.sdk.domain.interactor.type.SingleUseCase
import eu.wellevex.sdk.domain.model.videoid.event.VideoIdFailed
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class VideoIdFailedUseCase(private val videoId: IVideoId) : SingleUseCase<VideoIdFailed> {
    override fun execute() = videoId.videoIdFailed()
}
