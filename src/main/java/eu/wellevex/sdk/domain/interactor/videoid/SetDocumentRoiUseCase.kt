/*
 * Relays IVideoId.showRoi unchanged, one Rectangle per update; a Rectangle with zero width or
 * height is empty by isEmpty.
 */
package eu.wellevex.sdk.domain.interactor.videoid

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class SetDocumentRoiUseCase(private val videoId: IVideoId) : ObservableUseCase<Rectangle> {
    override fun execute() = videoId.showRoi()
}
