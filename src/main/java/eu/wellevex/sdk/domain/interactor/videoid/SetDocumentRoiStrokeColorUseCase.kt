/*
 * Relays IVideoId.setRoiHighLight unchanged; each emission is a Level value, and this class maps
 * it to no color itself.
 */
package eu.wellevex.sdk.domain.interactor.videoid

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.videoid.event.Level
import eu.wellevex.sdk.domain.module.videoid.IVideoId

class SetDocumentRoiStrokeColorUseCase(private val videoId: IVideoId) : ObservableUseCase<Level> {
    override fun execute() = videoId.setRoiHighLight()
}
