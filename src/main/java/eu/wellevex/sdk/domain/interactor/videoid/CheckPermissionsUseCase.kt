/*
 * Exposes the permission check of IVideoId as a use case; execute forwards it unchanged, emitting
 * callbacks that take a Boolean.
 */
package eu.wellevex.sdk.domain.interactor.videoid

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId

import io.reactivex.Observable

class CheckPermissionsUseCase(private val videoId: IVideoId) :
        ObservableUseCase<Function1<Boolean, Unit>> {

    override fun execute(): Observable<Function1<Boolean, Unit>> {
        return videoId.checkPermission()
    }
}
