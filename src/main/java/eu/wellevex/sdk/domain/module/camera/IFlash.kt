/*
 * Turns the torch on or off; CameraImp fails the Completable when no flash is available.
 */
package eu.wellevex.sdk.domain.module.camera

import io.reactivex.Completable

interface IFlash {
    fun on(): Completable

    fun off(): Completable
}
