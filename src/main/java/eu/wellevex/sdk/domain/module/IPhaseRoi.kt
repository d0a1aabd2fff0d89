/*
 * Supplies the face region as an Observable; PhaseRoiImp reads it from IVideoSize.
 */
package eu.wellevex.sdk.domain.module

import eu.wellevex.sdk.domain.model.Rectangle

import io.reactivex.Observable

interface IPhaseRoi {
    /**
     * The region the face must fill during the face phase.
     */
    fun faceRoi(): Observable<Rectangle>
}
