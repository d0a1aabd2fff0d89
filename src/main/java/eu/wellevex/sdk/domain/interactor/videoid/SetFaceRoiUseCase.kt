/*
 * Works like the document ROI use case, but the Rectangle stream comes from IPhaseRoi.faceRoi
 * instead of IVideoId.
 */
package eu.wellevex.sdk.domain.interactor.videoid

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.module.IPhaseRoi

class SetFaceRoiUseCase(private val phaseRoi: IPhaseRoi) : ObservableUseCase<Rectangle> {
    override fun execute() = phaseRoi.faceRoi()
}
