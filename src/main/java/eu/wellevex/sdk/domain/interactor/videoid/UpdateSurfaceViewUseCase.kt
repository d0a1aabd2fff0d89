/*
 * Relays IVideoId.updateSurfaceView; each emission is a Size, whose ratio gives width divided by
 * height.
 */
package eu.wellevex.sdk.domain.interactor.videoid

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.Size
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class UpdateSurfaceViewUseCase(private val videoId: IVideoId) : ObservableUseCase<Size> {
    override fun execute() = videoId.updateSurfaceView()
}
