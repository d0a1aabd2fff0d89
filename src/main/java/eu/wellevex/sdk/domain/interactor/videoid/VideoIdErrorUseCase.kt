/*
 * Races two error sources, the send path and the video-id flow, into one Single of VideoIdFailed,
 * pairing each error value with its message looked up from IBackMessages.
 */
package eu.wellevex.sdk.domain.interactor.videoid

import eu.wellevex.sdk.domain.interactor.type.SingleUseCase
import eu.wellevex.sdk.domain.model.videoid.event.VideoIdFailed
import eu.wellevex.sdk.domain.module.IBackMessages
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import eu.wellevex.sdk.domain.module.videoid.IVideoIdSend

import io.reactivex.Single

class VideoIdErrorUseCase(
    private val videoId: IVideoId,
    private val backMessages: IBackMessages,
    private val videoIdSend: IVideoIdSend
) : SingleUseCase<VideoIdFailed> {

    override fun execute(): Single<VideoIdFailed> {
        val errorSendBackend: Single<VideoIdFailed> =
            videoIdSend.error().map { VideoIdFailed(it, backMessages.getErrorMessage(it)) }

        val errorVideoId: Single<VideoIdFailed> =
            videoId.videoIdError().map { VideoIdFailed(it, backMessages.getErrorMessage(it)) }

        // ambArray subscribes to both and keeps whichever signals first, success or error, and
        // disposes the other, so a later error from it is never seen.
        return Single.ambArray(errorSendBackend, errorVideoId)
    }
}
