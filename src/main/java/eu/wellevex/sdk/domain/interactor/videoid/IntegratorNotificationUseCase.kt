/*
 * Wraps the integrator notification stream of IVideoId as a use case; execute returns that
 * Observable of strings as is.
 */
package eu.wellevex.sdk.domain.interactor.videoid

import eu.wellevex.sdk.domain.interactor.type.ObservableUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId

import io.reactivex.Observable

class IntegratorNotificationUseCase(private val videoId: IVideoId):
    ObservableUseCase<String> {
    override fun execute(): Observable<String> {
        return videoId.integratorNotification()
    }
}
