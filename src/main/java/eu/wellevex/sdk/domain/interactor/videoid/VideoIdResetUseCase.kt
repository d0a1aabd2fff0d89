/*
 * fromAction calls reset only on subscription, once for each subscriber; an exception from reset
 * arrives as onError.
 */
package eu.wellevex.sdk.domain.interactor.videoid

import eu.wellevex.sdk.domain.interactor.type.CompletableUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId

import io.reactivex.Completable

class VideoIdResetUseCase(private val videoId: IVideoId) : CompletableUseCase {
    override fun execute(): Completable = Completable.fromAction { videoId.reset() }
}
