/*
 * Adapts IVideoSize to IPhaseRoi for the face phase.
 */
package eu.wellevex.sdk.modules_framework.camera

import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.module.IPhaseRoi
import eu.wellevex.sdk.domain.module.IVideoSize

import io.reactivex.Observable

/**
 * The face must fit in the part of the video that the screen shows.
 */
class PhaseRoiImp(private val videoSize: IVideoSize) : IPhaseRoi {
    /**
     * fromCallable reads the visible rectangle at each subscription and emits it once, so each
     * subscriber gets the value current then.
     */
    override fun faceRoi(): Observable<Rectangle> = Observable.fromCallable { videoSize.videoSizeVisible }
}
